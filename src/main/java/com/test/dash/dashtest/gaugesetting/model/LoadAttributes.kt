/*
 * Builds and copies gauge attribute sets for GaugeView instances. It collects the eleven bundled
 * template JSON objects under display names, and applies attributes carried by an Intent onto a
 * gauge. It also copies one GaugeAttributes' arc-progress attributes or general parameters onto
 * another gauge. The replace functions pass data through an Intent or a JSON object, so the target
 * gauge is configured by its own wrapper rather than by sharing the source instance.
 */
package com.test.dash.dashtest.gaugesetting.model

import android.content.Context
import android.content.Intent

import com.test.dash.dashtest.attributes.gauge.GaugeAttributes
import com.test.dash.dashtest.customview.GaugeView
import com.test.dash.dashtest.util.FileHelper

import org.json.JSONObject

/**
 * Returns the templates keyed "Template 1" to "Template 11". LinkedHashMap keeps insertion order,
 * so callers that iterate it see them in numeric order rather than hash order.
 */
fun getTemplatesAttr(context: Context): LinkedHashMap<String, JSONObject> {
    val templates = LinkedHashMap<String, JSONObject>()
    templates["Template 1"] = FileHelper().getTemplateFromAssets(context, "templates", "template_1")
    templates["Template 2"] = FileHelper().getTemplateFromAssets(context,"templates", "template_2")
    templates["Template 3"] = FileHelper().getTemplateFromAssets(context,"templates", "template_3")
    templates["Template 4"] = FileHelper().getTemplateFromAssets(context,"templates", "template_4")
    templates["Template 5"] = FileHelper().getTemplateFromAssets(context,"templates", "template_5")
    templates["Template 6"] = FileHelper().getTemplateFromAssets(context,"templates", "template_6")
    templates["Template 7"] = FileHelper().getTemplateFromAssets(context,"templates", "template_7")
    templates["Template 8"] = FileHelper().getTemplateFromAssets(context,"templates", "template_8")
    templates["Template 9"] = FileHelper().getTemplateFromAssets(context,"templates", "template_9")
    templates["Template 10"] = FileHelper().getTemplateFromAssets(context, "templates","template_10")
    templates["Template 11"] = FileHelper().getTemplateFromAssets(context,"templates",  "template_11")
    return templates
}

/**
 * Wraps the view in a fresh GaugeAttributes and applies the intent's values at the index reported
 * by that same object. It returns that object so the caller holds the wrapper now bound to the
 * view.
 */
fun loadAttributes(context: Context, intent: Intent, mGaugeView: GaugeView): GaugeAttributes {
    val gaugeAttributes = GaugeAttributes(mGaugeView)
    gaugeAttributes.setAttrToGauge(
        intent,
        gaugeAttributes.getPresentIndex(context)
    )
    return gaugeAttributes
}

fun replaceAttributes(
    mGaugeView: GaugeView,
    newAtr: GaugeAttributes,
    index: Float
) {
    // The source attributes are replayed through a blank Intent onto a new wrapper, so newAtr's
    // own view is left untouched.
    val intent = newAtr.setArcProgressAttToIntent(Intent())
    val gaugeAttributes = GaugeAttributes(mGaugeView)
    gaugeAttributes.setAttrToGauge(intent, index)
}

fun replaceParameters(
    currentAttr: GaugeAttributes,
    newAttr: GaugeAttributes
) {
    val jsonSettings = newAttr.createGeneralParametersJSON()
    currentAttr.setGeneralParametersToGauge(jsonSettings)
}

/*
 * Shows the dashboard background settings as a list of two cards: a description text, then a
 * background card seeded with the colour DashboardAttributes reports right now. Both the list and
 * that same DashboardAttributes instance go to DashboardStyleRecycleViewAdapter, which draws and
 * handles the cards.
 */
package com.test.dash.dashtest

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.test.dash.dashtest.attributes.dash.DashboardAttributes
import com.test.dash.dashtest.attributes.dash.DashboardStyleRecycleViewAdapter
import com.test.dash.dashtest.attributes.dash.model.DashboardBackgroundAttr
import com.test.dash.dashtest.attributes.gauge.model.DescriptionAttr

/**
 * The dashboard background card. A picked colour is stored at once (Settings), and
 * DashboardViewPage.setSelectedBackground shows it.
 */
class BackgroundStyleActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_background_style)
        val dashboardAttributes = DashboardAttributes(this)
        // Typed Any because it mixes two unrelated model classes; the adapter receives the cards
        // in this order.
        val cards: MutableList<Any> = mutableListOf(
            DescriptionAttr(getString(R.string.text_description_background)),
            DashboardBackgroundAttr(dashboardAttributes.backgroundColor)
        )
        findViewById<RecyclerView>(R.id.rv_dashboard_style).adapter =
            DashboardStyleRecycleViewAdapter(this, dashboardAttributes, cards)
    }
}

/*
 * Mutable holder that pairs a TextInUpperLayerType with a boolean flag; both fields can be
 * reassigned.
 */
package com.test.dash.dashtest.attributes.gauge.model

class TextInUpperLayer(
    var type: TextInUpperLayerType,
    var isTextInUpperLayer: Boolean
)

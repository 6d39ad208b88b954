/*
 * Three constants that serve as the type field of TextInUpperLayer.
 */
package com.test.dash.dashtest.attributes.gauge.model

enum class TextInUpperLayerType {
    Name,
    Progress,
    Unit
}

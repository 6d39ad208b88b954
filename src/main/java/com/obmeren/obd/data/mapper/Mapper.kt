/*
 * Declares a one-way conversion from one input model to one output model.
 */
package com.obmeren.obd.data.mapper

interface Mapper<in InputModel, out OutputModel> {
    fun map (inputModel: InputModel): OutputModel
}

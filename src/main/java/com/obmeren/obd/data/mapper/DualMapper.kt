/*
 * Declares a conversion that combines two input models into one output.
 */
package com.obmeren.obd.data.mapper

interface DualMapper<in InputModel1, in InputModel2, out OutputModel> {
    fun map(inputModel: InputModel1, inputModel2: InputModel2): OutputModel
}

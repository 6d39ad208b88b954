/*
 * Result variant that carries no data at all.
 */
package com.obmeren.obd.obdcommands.v2.model.response.result

class EmptyResult : Result

// Stand-in for the beGateway payment SDK, which no registry here serves: the result of a payment,
// which is never a success here.
package com.begateway.mobilepayments.models.network.response

enum class ResponseStatus { SUCCESS, ERROR, CANCELED, INCOMPLETE, FAILED, TIME_OUT }

class BeGatewayResponse(val status: ResponseStatus)

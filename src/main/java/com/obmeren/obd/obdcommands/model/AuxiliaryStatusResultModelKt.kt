package com.obmeren.obd.obdcommands.model

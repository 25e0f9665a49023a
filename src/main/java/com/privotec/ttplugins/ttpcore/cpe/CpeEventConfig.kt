package com.privotec.ttplugins.ttpcore.cpe

/**
 * One block of the "cpe_configs" configuration: the thresholds a value can reach and the time
 * windows, in days since install (-1 for forever), that its events are sent in.
 */
class CpeEventConfig(val thresholds: List<Int>, val windows: List<Int>)

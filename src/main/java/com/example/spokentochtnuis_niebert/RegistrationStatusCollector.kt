/*
 * Turns each upstream Boolean into exactly one registration status for the downstream collector.
 */
package com.example.spokentochtnuis_niebert

import com.example.spokentochtnuis_niebert.data.RegistrationStatus

import kotlinx.coroutines.flow.FlowCollector

// Flow collector mapper
class RegistrationStatusCollector(private val downstream: FlowCollector<RegistrationStatus>) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // true gives OPEN, and false always gives TEMPORARILY_CLOSED.
        downstream.emit(if (value) RegistrationStatus.OPEN else RegistrationStatus.TEMPORARILY_CLOSED)
    }
}

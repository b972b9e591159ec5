/*
 * Adapts a Boolean flow into a RegistrationStatus flow by wrapping each collector in a
 * RegistrationStatusCollector, re-collecting the source on every call.
 */
package com.example.spokentochtnuis_niebert

import com.example.spokentochtnuis_niebert.data.RegistrationStatus

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Flow mapper
class RegistrationStatusFlow(private val source: Flow<Boolean>) : Flow<RegistrationStatus> {
    override suspend fun collect(collector: FlowCollector<RegistrationStatus>) {
        source.collect(RegistrationStatusCollector(collector))
    }
}

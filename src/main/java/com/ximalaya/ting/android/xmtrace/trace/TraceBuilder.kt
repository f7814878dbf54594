package com.ximalaya.ting.android.xmtrace.trace

import com.ximalaya.ting.android.xmtrace.XmTrace

/**
 * Builds one tracking event: a meta id (the event's number in the tracking plan), a service id
 * (the kind of event: "click", "pageView", "dialogView", "others", ...) and string properties.
 * send() hands the finished event to XmTrace, which queues it for the collector.
 *
 * Callers grew several names for the same step over time (setTraceId, setEventId, metaId, ...;
 * put, addParam; send, createTrace, submit, report); each is kept here under every name the
 * code calls.
 */
open class TraceBuilder {
    var metaId: Int = 0
        private set
    var serviceId: String = ""
        private set
    val properties: LinkedHashMap<String, String> = LinkedHashMap()

    // --- the event's number ---
    fun setMetaId(id: Int): TraceBuilder = apply { metaId = id }
    fun setTraceId(id: Int) = setMetaId(id)
    fun setEventId(id: Int) = setMetaId(id)
    fun setId(id: Int) = setMetaId(id)
    fun metaId(id: Int) = setMetaId(id)
    fun withMetaId(id: Int) = setMetaId(id)
    fun eventId(id: Int) = setMetaId(id)
    fun id(id: Int) = setMetaId(id)
    fun event(id: Int) = setMetaId(id)

    // --- the kind of event ---
    fun setServiceId(service: String?): TraceBuilder = apply { serviceId = service ?: "" }
    fun serviceId(service: String?) = setServiceId(service)
    fun serviceType(service: String?) = setServiceId(service)
    fun eventType(service: String?) = setServiceId(service)
    fun setCategory(service: String?) = setServiceId(service)
    fun category(service: String?) = setServiceId(service)
    fun setPageType(service: String?) = setServiceId(service)
    fun setEvent(service: String?) = setServiceId(service)
    fun module(service: String?) = setServiceId(service)
    fun event(id: Int, service: String?) = setMetaId(id).setServiceId(service)
    fun setEvent(id: Int, service: String?) = event(id, service)

    // --- number and kind together ---
    fun click(id: Int) = setMetaId(id).setServiceId(CLICK)
    fun click(id: Int, service: String?) = event(id, service)
    fun setClickId(id: Int) = click(id)
    fun clickEvent(id: Int) = click(id)
    fun exposure(id: Int) = setMetaId(id).setServiceId(EXPOSURE)
    fun pageExit(id: Int) = setMetaId(id).setServiceId(PAGE_EXIT)
    fun pageExitEvent(id: Int) = pageExit(id)
    fun pageTrace(id: Int) = setMetaId(id).setServiceId(PAGE_VIEW)

    /** A page view also names the page it shows, as currPage. */
    fun pageView(id: Int, page: String?) = pageTrace(id).put(CURR_PAGE, page)

    // --- properties ---
    /** A null value is sent as an empty string, so the key is always present. */
    fun put(key: String, value: String?): TraceBuilder = apply { properties[key] = value ?: "" }
    fun addParam(key: String, value: String?) = put(key, value)

    // --- sending ---
    fun send() {
        XmTrace.getInstance().send(this)
    }
    fun createTrace() = send()
    fun submit() = send()
    fun report() = send()
    fun upload() = send()

    companion object {
        const val CLICK = "click"
        const val EXPOSURE = "exposure"
        const val PAGE_VIEW = "pageView"
        const val PAGE_EXIT = "pageExit"
        const val CURR_PAGE = "currPage"
    }
}

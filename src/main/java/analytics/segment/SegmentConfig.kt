package analytics.segment

/** How the app reaches Segment: the source's write key (none: Segment stays off). */
data class SegmentConfig(val apiKey: String?)

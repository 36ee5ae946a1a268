package markup

/** The markup tag that a span was made for (text.spans.SpanInfo.owner). */
class SpanTag

package formatting

import java.text.SimpleDateFormat

/** One ISO-8601 UTC timestamp formatter per thread (SimpleDateFormat is not thread-safe); set on first use. */
@JvmField
val FORMATTER: ThreadLocal<SimpleDateFormat> = ThreadLocal()

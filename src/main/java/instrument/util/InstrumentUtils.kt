/*
 * Static helpers shared through one companion object, plus a class whose instances serve as
 * interchangeable providers. Instrument data is kept as files in an "instrument" directory under
 * the app cache. writeInstrumentFile stores them, readInstrumentJson loads them and deletes any
 * unreadable file, and sendInstruments posts a JSON array so that a callback such as
 * InstrumentCallback can delete the file on success. Other helpers validate indexes and arguments,
 * walk SEI payloads into caption queues, build omidBridge JavaScript calls for a WebView, and
 * handle lists, strings and colors. None of them keeps state between calls except the files on
 * disk.
 */
package instrument.util

import android.content.Context
import android.graphics.Color
import android.os.Looper
import android.text.TextUtils
import android.webkit.WebView

import androidx.fragment.app.o_2

import com.facebook.FacebookSdk
import com.facebook.GraphRequest

import com.google.android.gms.internal.ads.k_2
import com.google.android.gms.internal.ads.t01
import com.google.android.gms.internal.cast.s5_2
import com.google.android.gms.internal.cast.t5_2
import com.google.android.gms.internal.gtm.zzfa
import com.google.android.gms.internal.location.t_2

import com.welredor.android.common.moshi.DateAdapter
import com.welredor.android.engine.model.Event
import com.welredor.android.event.db.model.EventEntity

import com.sourcepoint.cmplibrary.exception.ConsentLibExceptionK
import com.sourcepoint.cmplibrary.exception.GenericSDKException

import glide.GlideRequests

import hk.w_2

import io.reactivex.exceptions.ProtocolViolationException

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import uc.j1_2
import uc.m1_2

import z6.u

import zf.j_2

open class InstrumentUtils : s5_2, yc.d_2, t5_2, j1_2, j_2 {

    companion object {
        /**
         * Each of the four provider fields is a separate instance of this same class, so all four
         * behave identically.
         */
        @JvmField
        val listProvider = InstrumentUtils()
        @JvmField
        val mapProvider = InstrumentUtils()
        @JvmField
        val setProvider = InstrumentUtils()
        @JvmField
        val arrayListProvider = InstrumentUtils()
        @JvmField
        val reservedNames = arrayOf(
                "firebase_last_notification",
                "first_open_time",
                "first_visit_time",
                "last_deep_link_referrer",
                "user_id",
                "last_advertising_id_reset",
                "first_open_after_install",
                "lifetime_user_engagement",
                "session_user_engagement",
                "non_personalized_ads",
                "ga_session_number",
                "ga_session_id",
                "last_gclid",
                "session_number",
                "session_id"
        )
        @JvmField
        val reservedAliases = arrayOf(
                "_ln",
                "_fot",
                "_fvt",
                "_ldl",
                "_id",
                "_lair",
                "_fi",
                "_lte",
                "_se",
                "_npa",
                "_sno",
                "_sid",
                "_lgclid",
                "_sno",
                "_sid"
        )

        @JvmStatic
        fun<T> List<T>.lastIndex(): Int {
            return size - 1
        }
        @JvmStatic
        fun throwIndexOverflow(): Nothing {
            // The Nothing return type lets callers use this in an expression position, for example
            // after an elvis operator.
            throw ArithmeticException("Index overflow has happened.")
        }
        @JvmStatic
        fun Throwable.toConsentException(): ConsentLibExceptionK =
            when (this) {
                is ConsentLibExceptionK -> this
                else -> GenericSDKException(this, this.message ?: this.javaClass.toString())
            }
        @JvmStatic
        fun Int.toRgbaString(): String =
                ea.l0_2.p("rgba(%d,%d,%d,%.3f)", Color.red(this), Color.green(this), Color.blue(this), Color.alpha(this).toDouble() / 255)
        @JvmStatic
        fun String.asciiLowerCase(): String {
            val builder = StringBuilder(length)
            for (c in this) {
                builder.append(if (c !in 'A'..'Z') c else c + ('a'.code - 'A'.code))
            }
            return builder.toString()
        }
        @JvmStatic
        fun Context.requestManager() = com.bumptech.glide.c_2.c(this).b(this) as GlideRequests
        @JvmStatic
        fun o_2.requestManager() = com.bumptech.glide.c_2.c(this).c(this) as GlideRequests
        @JvmStatic
        fun writeInstrumentFile(fileName: String?, content: String?) {
            val f: File? = instrumentDir
            if (f != null && fileName != null && content != null) {
                val file = File(f, fileName)
                try {
                    FileOutputStream(file).use { fos ->
                        val data = content.toByteArray(ym.a_2.b)
                        fos.write(data)
                    }
                } catch (_ex: Exception) {
                }
            }
        }
        @JvmStatic
        fun checkElementIndex(index: Int, size: Int) {
            if (index < 0 || index >= size) {
                val badIndexMessage =
                    if (index < 0) {  // index < 0
                        t_2.a("%s (%s) must not be negative", "index", index)
                    } else if (size < 0) {
                        throw IllegalArgumentException("negative size: $size")
                    } else {  // index >= size
                        t_2.a(
                            "%s (%s) must be less than size (%s)", "index", index,
                            size
                        )
                    }
                throw IndexOutOfBoundsException(badIndexMessage)
            }
        }
        @JvmStatic
        fun parseSeiMessages(nalUnitTimeUs: Long, sampleData: t01, captionEsQueues: Array<k_2>) {
            while (sampleData.c - sampleData.b > 1) {
                // Read payload type.
                var payloadType = 0
                do {
                    // If the span reaches zero partway through the read, the value becomes -1 and
                    // is treated as unusable below.
                    if (sampleData.c - sampleData.b == 0) {
                        payloadType = -1
                        break
                    }
                    val b: Int = sampleData.l()
                    payloadType += b
                } while (b == 0xFF)

                // Read payload size.
                var payloadSize = 0
                do {
                    if (sampleData.c - sampleData.b == 0) {
                        payloadSize = -1
                        break
                    }
                    val b: Int = sampleData.l()
                    payloadSize += b
                } while (b == 0xFF)

                // Process the payload.
                val payloadStartPosition: Int = sampleData.b
                // This is computed from the start position before any payload reads, so it does
                // not depend on how far parseCcDataPayload advanced.
                var nextPayloadPosition = payloadStartPosition + payloadSize
                // An unreadable size, or one larger than sampleData.c minus the start, moves the
                // next position to sampleData.c instead of past the payload.
                if (payloadSize == -1 || payloadSize > sampleData.c - payloadStartPosition) {
                    nextPayloadPosition = sampleData.c
                } else if (payloadType == 4
                        && payloadSize >= 8) {
                    val countryCode: Int = sampleData.l()
                    val providerCode: Int = sampleData.o().toInt()
                    var userIdentifier = 0
                    if (providerCode == 49) {
                        userIdentifier = sampleData.g()
                    }
                    val userDataTypeCode: Int = sampleData.l()
                    if (providerCode == 47) {
                        sampleData.f(1)
                    }
                    // A payload is forwarded only for this exact combination of codes, with the
                    // extra identifier check below for provider 49.
                    var messageIsSupported = (countryCode == 181 && (providerCode == 49 || providerCode == 47)
                            && userDataTypeCode == 0x03)
                    if (providerCode == 49) {
                        // Provider code 49 also needs the matching user identifier.
                        messageIsSupported = messageIsSupported and (userIdentifier == 0x47413934)
                    }
                    if (messageIsSupported) {
                        parseCcDataPayload(nalUnitTimeUs, sampleData, captionEsQueues)
                    }
                }
                sampleData.e(nextPayloadPosition)
            }
        }
        @JvmStatic
        fun checkIndex(index: Int, size: Int) {
            if (index < 0 || index > size) {
                throw IndexOutOfBoundsException(badPositionMessage(index, size, "index"))
            }
        }
        @JvmStatic
        fun parseCcDataPayload(
                nalUnitTimeUs: Long, sampleData: t01, captionEsQueues: Array<k_2>) {
            val flagByte: Int = sampleData.l()
            val processCcDataFlag = flagByte and 0x40
            if (processCcDataFlag != 0) {
                sampleData.f(1) // Skip one byte
                val ccCount = flagByte and 0x1F
                val sampleLength = ccCount * 3
                val sampleStartPosition: Int = sampleData.b
                for (captionEsQueue in captionEsQueues) {
                    // e is called with the same start value before each queue, so every queue is
                    // handed the same span of sampleData.
                    sampleData.e(sampleStartPosition)
                    captionEsQueue.f(sampleLength, sampleData)
                    // -9223372036854775807 marks an unset time.
                    if (nalUnitTimeUs != -9223372036854775807L) {
                        captionEsQueue.b(nalUnitTimeUs, 1, sampleLength, 0, null)
                    }
                }
            }
        }
        @JvmStatic
        fun checkFromToIndex(start: Int, end: Int, size: Int) {
            if (start < 0 || end < start || end > size) {
                throw IndexOutOfBoundsException(
                    if (start < 0 || start > size) {  // start < 0 || start > size
                        badPositionMessage(start, size, "start index")
                    } else if (end < 0 || end > size) {
                        badPositionMessage(end, size, "end index")
                    } else {  // end < start
                        t_2.a(
                            "end index (%s) must not be less than start index (%s)", end,
                            start
                        )
                    }
                )
            }
        }
        @JvmStatic
        fun badPositionMessage(index: Int, size: Int, desc: String?): String {
            if (index < 0) {
                return t_2.a("%s (%s) must not be negative", desc, index)
            } else if (size < 0) {
                throw IllegalArgumentException("negative size: $size")
            } else {  // index > size
                return t_2.a("%s (%s) must not be greater than size (%s)", desc, index, size)
            }
        }
        @JvmStatic
        fun prefixWithIndex(index: Int, prefix: String): String = if (index > 0) buildString {
            append(prefix)
            append(index) } else "".also {
            zzfa.zzb(
                "index out of range for prefix", prefix
            )
        }
        @JvmStatic
        fun callOmidBridge(webView: WebView?, event: String, vararg params: Any?) {
            if (webView != null) {
                val builder = StringBuilder(128)

                builder.append(
                    "javascript: if(window.omidBridge!==undefined){" +
                            "omidBridge.")
                builder.append(event)
                builder.append("(")

                val size = params.size
                if (size > 0) {
                    for (param in params) {
                        if (param == null) {
                            builder.append('"')
                            builder.append('"')
                        } else if (param is String) {
                            val p = param as String
                            if (p.startsWith("{")) {
                                builder.append(p)
                            } else {
                                builder.append('"')
                                builder.append(p)
                                builder.append('"')
                            }
                        } else {
                            builder.append(param)
                        }
                        builder.append(",")
                    }

                    // Drops the trailing comma; this runs only when at least one argument was
                    // appended.
                    builder.setLength(builder.length - 1)
                }

                builder.append(")}")

                val text = builder.toString()

                val handler = webView.getHandler()
                // When the view's handler belongs to a looper other than the calling thread's, the
                // load is posted to that handler. Otherwise it runs directly, including when
                // getHandler returns null because the view is not attached.
                if (handler != null && Looper.myLooper() != handler.getLooper()) {
                    handler.post(n3.e_2(webView, text))
                } else {
                    webView.loadUrl(text)
                }
            } else {
                val jsFunction = "The WebView is null for "
                val error = jsFunction + event
                // Nothing is logged here.
                if (y4.a_2.a) {
                    TextUtils.isEmpty(error)
                }
            }
        }
        @JvmStatic
        val String.capitalize: String
            get() {
                // Only an ASCII 'a'..'z' first character is uppercased. For example, "ábc" and ""
                // are returned unchanged.
                if (isEmpty()) return this
                val first = this[0]
                return if (first in 'a'..'z') first.uppercaseChar() + substring(1) else this
            }
        @JvmStatic
        fun <T> runCatching(block: () -> T): ih.a_2<T> {
            // Only Exception is caught, so Errors propagate. Caught exceptions are converted
            // through toConsentException before being wrapped with ih.a_2.a_3.
            return try {
                ih.a_2.b_2(block())
            } catch (e: Exception) {
                ih.a_2.a_3(e.toConsentException())
            }
        }
        @JvmStatic
        fun checkNotNullEntry(k: Any?, v: Any?) {
            // The key is checked first, so when both are null the message reads "null key in
            // entry: null=null".
            if (k == null) {
                throw NullPointerException("null key in entry: null=$v")
            } else if (v == null) {
                throw NullPointerException("null value in entry: $k=null")
            }
        }
        @JvmStatic
        fun checkNonNegative(count: Int, name: String) {
            // Zero passes; only values below zero throw.
            if (count < 0) {
                throw IllegalArgumentException("$name cannot be negative but was: $count")
            }
        }
        @JvmStatic
        fun checkCanRemove(canRemove: Boolean) {
            if (!canRemove) {
                throw IllegalStateException("no calls to next() since the last call to remove()")
            }
        }
        @JvmStatic
        fun newLabel(trackTitle: String): String = ".$trackTitle,.$trackTitle *"
        @JvmStatic
        fun deleteInstrumentFile(fileName: String?) {
            val f: File? = instrumentDir
            if (f != null && fileName != null) {
                val file = File(f, fileName)
                file.delete()
            }
        }
        @JvmStatic
        fun flattenArray(inputArray: Array<Any?>?): Array<Any?> {
            val flatList: MutableList<Any?> = ArrayList()
            if (inputArray != null) {
                for (element in inputArray) {
                    if (element is Array<*>) {  // nested arrays are flattened recursively
                        @Suppress("UNCHECKED_CAST")
                        val l: Array<Any?> = flattenArray(element as Array<Any?>)
                        l.forEach { flatList.add(it) }
                    } else {
                        flatList.add(element)
                    }
                }
            }
            return flatList.toTypedArray()
        }
        @JvmStatic
        val instrumentDir: File?
            get() {
                // The directory is re-resolved on every access and created on demand. Null is
                // returned only when it neither exists nor can be created.
                val cacheDir: File =
                    java.io.File(FacebookSdk.getApplicationContext().cacheDir, "instrument")
                return if (cacheDir.exists() || cacheDir.mkdirs()) cacheDir else null
            }
        /** Returns whether the character at [index] is an ASCII capital letter. */
        @JvmStatic
        fun isUpperAt(index: Int, text: String): Boolean {
            // An index outside the text throws StringIndexOutOfBoundsException instead of
            // returning false.
            val c = text[index]
            return c in 'A'..'Z'
        }

        /**
         * Returns a list containing only the specified object [element].
         */
        @JvmStatic
        public fun <T> singletonListOf(element: T): List<T> = Collections.singletonList(element)
        /**
         * Returns a new read-only list of given elements.
         */
        @JvmStatic
        public fun listOf(vararg elements: Any?): List<Any?> = if (elements.size > 0) hk.f_2.x(elements) else emptyList()
        @JvmStatic
        public fun <T : Any> listOfNonNull(vararg elements: T?): ArrayList<T> {
            val list = ArrayList<T>()
            for (element in elements) {
                if (element != null) {
                    list.add(element)
                }
            }
            return list
        }
        /**
         * Returns an empty list if [element] is null, or a singleton list with its value if not.
         */
        @JvmStatic
        public fun <T> listOfNullable(element: T?): List<T> = if (element != null) singletonListOf(element) else emptyList()
        /**
         * Converts a stored event entity into an [Event].
         */
        @JvmStatic
        public fun EventEntity.toEvent(): Event = Event(
            this.c,
        this.h,
        DateAdapter.toDateString(this.d),
        this.e,
        this.f)

        /**
         * Returns an [ArrayList] containing the given elements.
         */
        @JvmStatic
        public fun arrayListOf(vararg elements: Any?): ArrayList<Any?> =
                if (elements.isEmpty()) ArrayList() else ArrayList(hk.d_2(true, elements))
        /**
         * Returns an empty list if [list] is empty, a singleton list if it has one element,
         * or [list] itself otherwise.
         */
        @JvmStatic
        public fun <T> normalizeList(list: List<T>): List<T> = when (list.size) {
            0 -> emptyList()
            // A one-element list is replaced by an immutable singleton holding the same element.
            1 -> singletonListOf(list[0])
            else -> list
        }
        @JvmStatic
        fun readInstrumentJson(fileName: String?): JSONObject? {
            val f: File? = instrumentDir
            if (f != null && fileName != null) {
                val file = File(f, fileName)
                var json: JSONObject? = null
                try {
                    val `in` = FileInputStream(file)
                    val content = u.x(`in`)
                    json = JSONObject(content)
                } catch (_ex: Exception) {
                    deleteInstrumentFile(fileName)
                }
                return json
            }
            return null
        }
        /**
         * Reports that [repeatedSubscription] was subscribed more than once.
         */
        @JvmStatic
        fun reportDuplicateSubscription(repeatedSubscription: Class<*>) {
            val name = repeatedSubscription.name
            val exception = ProtocolViolationException(
                "It is not allowed to subscribe with a(n) " + name +
                    " multiple times. Please create a fresh instance of " + name +
                    " and subscribe that to the target source instead.")
            // The exception is handed to pj.a_2.b and is not thrown here, so execution continues
            // after reporting.
            pj.a_2.b(exception)
        }
        /**
         * With [isRange], picks [low] or [high] from [set] unless [value] decides otherwise;
         * without it, reduces [set] combined with [value] to a single result.
         */
        @JvmStatic
        fun pickEnumInRange(
            set : Set<Any?>,
            low: Enum<*>,
            high: Enum<*>,
            value: Any?,
            isRange: Boolean
        ) : Any? =
            when (isRange) {
                true -> {
                    val picked = when {
                        low in set -> low
                        high in set -> high
                        else -> null
                    }
                    // Returns null when low was picked and value equals high; otherwise it returns
                    // value if non-null, else picked. For example, set {low} with value high gives
                    // null, set {high} with value null gives high, and an empty set with value X
                    // gives X.
                    if (picked == low && value == high) null else value ?: picked
                }
                else -> {
                    var effectiveSet: Set<Any?> = set
                    if (value != null) {
                        val combined = kotlin.collections.c_2.E0(w_2.C(set, value))
                        // A null result from the combination keeps the original set, so a non-null
                        // value can be ignored.
                        if (combined != null) {
                            effectiveSet = combined
                        }
                    }
                    kotlin.collections.c_2.v0(effectiveSet)
                }
            }
        /**
         * Posts [instruments] as a JSON string under [instrumentParamName] to the app's instruments path.
         */
        @JvmStatic
        fun sendInstruments(instrumentParamName: String, instruments: JSONArray, callback: GraphRequest.b_2?) {
            // An empty array sends nothing. The whole array is serialized into a single string
            // parameter, and a JSONException while adding it aborts silently.
            if (instruments.length() == 0) {
                return
            }
            val parameters = JSONObject()
            try {
                parameters.put(instrumentParamName, instruments.toString())
            } catch (e: JSONException) {
                return
            }
            val postRequest = GraphRequest.c_2.h(
                null,
                String.format("%s/instruments", FacebookSdk.getApplicationId()),
                parameters,
                callback
            )
            // The !! throws NullPointerException if no request was built.
            postRequest!!.d()
        }
    }

    override fun d(): Any {
        // Returns a fresh list on every call, so callers never share one instance.
        return ArrayList<Any>()
    }

    override fun zza_3(): Any {
        // Reads m1_2 first so that its class is initialized.
        val list = m1_2.a_5
        return com.google.android.gms.internal.measurement.i_2.b.zza_3().n()
    }

    override fun e(exception: Exception) {
        // Only initializes wo.b_2; the failure is otherwise ignored.
        val counter: AtomicInteger = wo.b_2.a
    }

    // Not supported; always throws.
    open fun drawPath(first: Float, second: Float, path: de.l_2) {
        throw NullPointerException()
    }
}

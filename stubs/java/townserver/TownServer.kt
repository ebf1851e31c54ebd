/*
 * TownServer: a small working stand-in for the town of Vellberg's content server, which can't be
 * had. The tests and the app's start on this machine use it. It serves the same URL scheme that the
 * app's AppConfig builds, and it answers from plain JSON files. It only listens on 127.0.0.1.
 *
 * Start:   TownServer.start()            -> "http://127.0.0.1:8765"  (starts once per JVM)
 *          TownServer.start(0)           -> any free port
 * Stop:    TownServer.stop()   (all its threads are daemon threads: it never keeps the JVM alive)
 * Received POSTs (to read in tests): pushRegistrations (raw bodies), defectReports (decoded `data=` JSON).
 *
 * DATA FILES: one JSON object per module, <dir>/<module>.json. <dir> is the system property
 * `townserver.data`, or else `stubs/data` relative to the working directory. Files are read again
 * on every request. The module is the first path segment of the URL: /news?module=news&action=list
 * reads news.json. If the path is empty, the `module` parameter names it.
 * Top-level keys of a data file:
 *   "items"        array; action=list serves it filtered and paged as {"status":"OK","items":[...]}
 *   "filterFields" object; maps a query parameter to the item field that holds ids, e.g.
 *                  {"kategories[]": "kategorien", "kategories2[]": "bezirke"}. These two are also the
 *                  defaults. An item passes when any of its ids (plain values, or objects with "id")
 *                  is among the chosen ids. Different parameters combine with AND.
 *   "markerFilterFields" the same for action=markers (by default filterFields is used)
 *   "dateField"    item field for date_from/date_to: Int unix seconds, a "yyyy-MM-dd HH:mm:ss.SSSSSS"
 *                  string, or {"date": "yyyy-MM-dd HH:mm:ss.SSSSSS", ...}. The filter counts whole
 *                  local days: date_from counts from 00:00 of its day, date_to up to 23:59:59 of its day.
 *   "option1Field" item field that option1=1 requires to be true (default "option1")
 *   "popup", "details"  arrays (or objects keyed by id) for action=popup|details&id=N -> {"status":"OK",
 *                  "singleItem": <element whose "id" equals N>}. If the key is absent, "items" (then "markers") is searched.
 *   any other key X: action=X serves it. An object is served as it is, an array as {"status":"OK","items":[...]}.
 *                  (categories, markers, types, districts, letters, tree, contenttiles, today, forecast,
 *                  impressum, datenschutz, ...)
 *   "X&p=v"        a variant of key X. It is used instead of X when the request carries p=v
 *                  (e.g. "letters&bavarian=1").
 *   Keys starting with "_" (e.g. "_comment") are never asked for by the app. They are free for notes.
 * list and markers filters: volltext (case-insensitive substring of any string value, nested ones too;
 * urls are skipped; a marker matches by its item, the one with its id in "items", if any), the filterFields parameters, option1=1; list also: date_from/date_to, then
 * start/amount paging (without them, everything is served).
 * Data that is missing (unknown module, key or id) -> 404.
 *
 * PLACEHOLDERS, replaced in the file text before it is parsed (so they also work inside strings):
 *   {BASE}            the server's base url, e.g. "urlPopUp": "{BASE}/news?action=popup&id=3"
 *   {DAY+n}           unix timestamp (seconds) of local midnight today + n days (n may be negative or
 *                     left out: {DAY}); {DAY+nTHH:mm} adds a time of day. Written as a whole quoted
 *                     string ("datum": "{DAY+1}"), the quotes go too and the value becomes a number.
 *   {DATE+n}          "yyyy-MM-dd 00:00:00.000000" of today + n days (local); {DATE+nTHH:mm} with a time.
 *                     Stays inside its string, e.g. "datum": {"date": "{DATE+2}", "timezone_type": 3, ...}
 * "Local" means the JVM's default time zone (the app formats dates in the device's default zone).
 *
 * OTHER ROUTES: GET /images/... -> a solid 8x8 PNG, its colour picked by the name.
 * GET /pages/<name>.html -> <dir>/pages/<name>.html as
 * text/html (placeholders replaced; a query is ignored; missing -> 404). POST /push: a JSON object body is kept and
 * answered {"error": false}, anything else {"error": true}. POST /maengel (also /maengelmeldung):
 * body data=<urlencoded JSON object> is kept and answered {"status":"OK"}, else 400.
 */
package townserver

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.math.BigDecimal
import java.net.BindException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Collections
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import java.util.regex.Matcher
import java.util.regex.Pattern
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream

object TownServer {

    const val DEFAULT_PORT = 8765

    /** Raw bodies of the POSTs to /push that parsed as a JSON object, in order of arrival. */
    val pushRegistrations: MutableList<String> = Collections.synchronizedList(ArrayList())

    /** Decoded `data=` JSON of the defect reports POSTed to /maengel, in order of arrival. */
    val defectReports: MutableList<String> = Collections.synchronizedList(ArrayList())

    private var server: HttpServer? = null
    private var pool: ExecutorService? = null
    @Volatile
    private var base: String = ""

    private val gson: Gson = GsonBuilder().disableHtmlEscaping().serializeNulls().create()
    private val threadCount = AtomicInteger()
    private val moduleName = Regex("[A-Za-z0-9_.-]+")
    private val defectPaths = setOf("maengel", "maengelmeldung")
    private const val JSON_TYPE = "application/json; charset=utf-8"

    /** Starts the server on 127.0.0.1:[port] unless it already runs in this JVM. Returns its base url. */
    @JvmStatic
    @JvmOverloads
    @Synchronized
    fun start(port: Int = DEFAULT_PORT): String {
        if (server != null) return base
        val http = try {
            HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        } catch (e: BindException) {
            throw IllegalStateException("TownServer: port $port on 127.0.0.1 is already in use", e)
        }
        val executor = Executors.newCachedThreadPool { r ->
            Thread(r, "townserver-" + threadCount.incrementAndGet()).apply { isDaemon = true }
        }
        http.executor = executor
        http.createContext("/") { exchange -> handle(exchange) }
        // The JDK's dispatcher thread inherits the daemon flag of the thread that starts the server:
        // started from a daemon thread, the server never keeps the JVM alive.
        val starter = Thread({ http.start() }, "townserver-start")
        starter.isDaemon = true
        starter.start()
        starter.join()
        server = http
        pool = executor
        base = "http://127.0.0.1:" + http.address.port
        return base
    }

    /** Stops the server (if it runs). A later [start] starts a new one. */
    @JvmStatic
    @Synchronized
    fun stop() {
        server?.stop(0)
        pool?.shutdownNow()
        server = null
        pool = null
        base = ""
    }

    // ------------------------------------------------------------------------------------------
    // Dispatch

    private class Reply(val code: Int, val type: String, val body: ByteArray)

    private fun json(code: Int, element: JsonElement) =
        Reply(code, JSON_TYPE, gson.toJson(element).toByteArray(Charsets.UTF_8))

    private fun message(code: Int, status: String, text: String): Reply {
        val o = JsonObject()
        o.addProperty("status", status)
        o.addProperty("message", text)
        return json(code, o)
    }

    private fun notFound(text: String) = message(404, "ERROR", text)

    private fun handle(exchange: HttpExchange) {
        try {
            val reply = try {
                route(exchange)
            } catch (t: Throwable) {
                message(500, "ERROR", "TownServer: " + t)
            }
            exchange.responseHeaders.set("Content-Type", reply.type)
            if (exchange.requestMethod.equals("HEAD", ignoreCase = true)) {
                exchange.sendResponseHeaders(reply.code, -1)
            } else {
                exchange.sendResponseHeaders(reply.code, reply.body.size.toLong())
                exchange.responseBody.write(reply.body)
            }
        } catch (ignored: Exception) {
            // The client went away; nothing to do.
        } finally {
            exchange.close()
        }
    }

    private fun route(exchange: HttpExchange): Reply {
        val method = exchange.requestMethod.uppercase(Locale.ROOT)
        val segments = (exchange.requestURI.rawPath ?: "/").split('/').filter { it.isNotEmpty() }.map { decode(it) }
        val first = segments.firstOrNull() ?: ""
        val isGet = method == "GET" || method == "HEAD"
        return when {
            first == "images" ->
                if (isGet) Reply(200, "image/png", image(segments.last())) else message(405, "ERROR", "use GET")
            first == "pages" ->
                if (isGet) page(segments) else message(405, "ERROR", "use GET")
            first == "push" ->
                if (method == "POST") push(readBody(exchange)) else message(405, "ERROR", "use POST")
            first in defectPaths ->
                if (method == "POST") defect(readBody(exchange)) else message(405, "ERROR", "use POST")
            isGet -> data(first, parseQuery(exchange.requestURI.rawQuery))
            else -> message(405, "ERROR", "method $method not allowed")
        }
    }

    /** GET /pages/<name>: the file <data dir>/pages/<name> as text/html. */
    private fun page(segments: List<String>): Reply {
        val name = segments.getOrNull(1)
        val file = if (segments.size == 2 && name != null && name.matches(moduleName)) File(File(dataDir(), "pages"), name) else null
        if (file == null || !file.isFile) return notFound("no page " + segments.drop(1).joinToString("/"))
        return Reply(200, "text/html; charset=utf-8", substitute(file.readText()).toByteArray(Charsets.UTF_8))
    }

    private fun readBody(exchange: HttpExchange): String =
        exchange.requestBody.use { it.readBytes() }.toString(Charsets.UTF_8)

    // ------------------------------------------------------------------------------------------
    // POSTs

    private fun push(body: String): Reply {
        val isObject = try {
            JsonParser.parseString(body).isJsonObject
        } catch (e: JsonParseException) {
            false
        }
        if (isObject) pushRegistrations.add(body)
        val o = JsonObject()
        o.addProperty("error", !isObject)
        return json(200, o)
    }

    private fun defect(body: String): Reply {
        val raw = formValues(body)["data"]?.firstOrNull()
            ?: return message(400, "ERROR", "no data= field in the body")
        val isObject = try {
            JsonParser.parseString(raw).isJsonObject
        } catch (e: JsonParseException) {
            false
        }
        if (!isObject) return message(400, "ERROR", "data is not a JSON object")
        defectReports.add(raw)
        val o = JsonObject()
        o.addProperty("status", "OK")
        return json(200, o)
    }

    // ------------------------------------------------------------------------------------------
    // Module data

    private fun data(pathModule: String, q: Map<String, List<String>>): Reply {
        val module = if (pathModule.isNotEmpty()) pathModule else q.first("module") ?: ""
        if (!moduleName.matches(module) || module.startsWith(".")) return notFound("no module in the url")
        val file = File(dataDir(), "$module.json")
        if (!file.isFile) return notFound("no data for module '$module'")
        val parsed = JsonParser.parseString(substitute(file.readText(Charsets.UTF_8)))
        if (!parsed.isJsonObject) throw IllegalStateException("$file does not hold a JSON object")
        val data = parsed.asJsonObject
        val action = q.first("action") ?: ""
        if (action.isEmpty()) return notFound("no action in the url")
        val id = q.first("id")

        return when {
            action == "list" -> {
                val items = lookup(data, "items", q) as? JsonArray ?: return notFound("$module has no items")
                val filtered = filter(items, data, q, "filterFields", withDates = true)
                wrap(page(filtered, q))
            }
            action == "markers" -> {
                when (val markers = lookup(data, "markers", q)) {
                    is JsonArray -> wrap(filter(markers, data, q, "markerFilterFields", withDates = false, lookup(data, "items", q)))
                    is JsonObject -> json(200, markers)
                    else -> notFound("$module has no markers")
                }
            }
            (action == "popup" || action == "details") && id != null -> {
                val source = lookup(data, action, q) ?: lookup(data, "items", q) ?: lookup(data, "markers", q)
                val found = findById(source, id) ?: return notFound("$module: no $action with id $id")
                val o = JsonObject()
                o.addProperty("status", "OK")
                o.add("singleItem", found)
                json(200, o)
            }
            else -> when (val value = lookup(data, action, q)) {
                is JsonObject -> json(200, value)
                is JsonArray -> wrap(value.toList())
                else -> notFound("$module has no '$action'")
            }
        }
    }

    private fun dataDir(): File {
        val name = System.getProperty("townserver.data")?.takeIf { it.isNotBlank() } ?: "stubs/data"
        val dir = File(name)
        return if (dir.isAbsolute) dir else File(System.getProperty("user.dir"), name)
    }

    private fun wrap(items: List<JsonElement>): Reply {
        val o = JsonObject()
        o.addProperty("status", "OK")
        val a = JsonArray()
        items.forEach { a.add(it) }
        o.add("items", a)
        return json(200, o)
    }

    /** data[key], or a variant "key&p=v" when the request carries p=v. */
    private fun lookup(data: JsonObject, key: String, q: Map<String, List<String>>): JsonElement? {
        for ((p, values) in q) {
            if (p == "action" || p == "module") continue
            for (v in values) {
                val variant = data.get("$key&$p=$v")
                if (variant != null && !variant.isJsonNull) return variant
            }
        }
        val plain = data.get(key)
        return if (plain == null || plain.isJsonNull) null else plain
    }

    private fun findById(source: JsonElement?, id: String): JsonElement? {
        val wanted = normId(id)
        return when (source) {
            is JsonArray -> source.firstOrNull { it.isJsonObject && idOf(it.asJsonObject.get("id")) == wanted }
            is JsonObject -> source.entrySet().firstOrNull { normId(it.key) == wanted }?.value
            else -> null
        }
    }

    // ------------------------------------------------------------------------------------------
    // Filters and paging

    private fun filter(
        items: JsonArray, data: JsonObject, q: Map<String, List<String>>, fieldsKey: String, withDates: Boolean,
        texts: JsonElement? = null
    ): List<JsonElement> {
        var result: List<JsonElement> = items.toList()

        // id filters: kategories[], kategories2[] and whatever else the file maps
        val fields = LinkedHashMap<String, String>()
        fields["kategories"] = "kategorien"
        fields["kategories2"] = "bezirke"
        val mapping = (data.get(fieldsKey) as? JsonObject) ?: (data.get("filterFields") as? JsonObject)
        mapping?.entrySet()?.forEach { (k, v) -> if (v.isJsonPrimitive) fields[bare(k)] = v.asString }
        val chosenByField = LinkedHashMap<String, MutableSet<String>>()
        for ((param, values) in q) {
            val field = fields[bare(param)] ?: continue
            val ids = values.map { it.trim() }.filter { it.isNotEmpty() }.map { normId(it) }
            if (ids.isNotEmpty()) chosenByField.getOrPut(field) { LinkedHashSet() }.addAll(ids)
        }
        for ((field, chosen) in chosenByField) {
            result = result.filter { item -> idsIn(field(item, field)).any { it in chosen } }
        }

        // full text: a marker matches when its item (the one with its id in [texts]) does, else by its own fields
        val text = q.first("volltext")?.trim()?.lowercase(Locale.GERMAN)
        if (!text.isNullOrEmpty()) {
            result = result.filter { containsText(findById(texts, idOf(field(it, "id")) ?: "") ?: it, null, text) }
        }

        // option1
        val option1 = q.first("option1")
        if (option1 == "1" || option1.equals("true", ignoreCase = true)) {
            val field = data.get("option1Field")?.takeIf { it.isJsonPrimitive }?.asString ?: "option1"
            result = result.filter { isTrue(field(it, field)) }
        }

        // dates, counted in whole local days
        val dateField = data.get("dateField")?.takeIf { it.isJsonPrimitive }?.asString
        if (withDates && dateField != null) {
            val zone = ZoneId.systemDefault()
            val from = q.first("date_from")?.trim()?.toLongOrNull()?.let { startOfDay(it, zone) }
            val to = q.first("date_to")?.trim()?.toLongOrNull()?.let { startOfDay(it, zone) + endOfDayOffset(it, zone) }
            if (from != null || to != null) {
                result = result.filter { item ->
                    val t = seconds(field(item, dateField), zone)
                    t != null && (from == null || t >= from) && (to == null || t <= to)
                }
            }
        }
        return result
    }

    private fun page(items: List<JsonElement>, q: Map<String, List<String>>): List<JsonElement> {
        val start = q.first("start")?.trim()?.toIntOrNull()
        val amount = q.first("amount")?.trim()?.toIntOrNull()
        if (start == null && amount == null) return items
        val from = (start ?: 0).coerceIn(0, items.size)
        val count = (amount ?: items.size).coerceAtLeast(0)
        val to = (from.toLong() + count).coerceAtMost(items.size.toLong()).toInt()
        return items.subList(from, to)
    }

    private fun bare(param: String) = param.removeSuffix("[]")

    private fun field(item: JsonElement, name: String): JsonElement? =
        if (item.isJsonObject) item.asJsonObject.get(name) else null

    private fun idsIn(value: JsonElement?): List<String> = when {
        value == null || value.isJsonNull -> emptyList()
        value.isJsonArray -> value.asJsonArray.flatMap { idsIn(it) }
        value.isJsonObject -> listOfNotNull(idOf(value.asJsonObject.get("id")))
        else -> listOfNotNull(idOf(value))
    }

    private fun idOf(value: JsonElement?): String? =
        if (value != null && value.isJsonPrimitive) normId(value.asString) else null

    /** "3", "3.0" and 3 are the same id. */
    private fun normId(s: String): String {
        val t = s.trim()
        return try {
            BigDecimal(t).stripTrailingZeros().toPlainString()
        } catch (e: NumberFormatException) {
            t
        }
    }

    private fun isTrue(value: JsonElement?): Boolean {
        if (value == null || !value.isJsonPrimitive) return false
        val p = value.asJsonPrimitive
        return when {
            p.isBoolean -> p.asBoolean
            p.isNumber -> p.asDouble != 0.0
            else -> p.asString.trim().lowercase(Locale.ROOT) in setOf("1", "true", "yes", "ja")
        }
    }

    private fun containsText(value: JsonElement?, key: String?, needle: String): Boolean {
        if (value == null || value.isJsonNull) return false
        if (key != null && key.lowercase(Locale.ROOT).startsWith("url")) return false
        return when {
            value.isJsonObject -> value.asJsonObject.entrySet().any { (k, v) -> containsText(v, k, needle) }
            value.isJsonArray -> value.asJsonArray.any { containsText(it, key, needle) }
            value.asJsonPrimitive.isString -> {
                val s = value.asString
                val isLink = s.startsWith("http://") || s.startsWith("https://") || s.startsWith("data:")
                !isLink && s.lowercase(Locale.GERMAN).contains(needle)
            }
            else -> false
        }
    }

    private val dateTimeText = Pattern.compile("(\\d{4}-\\d{2}-\\d{2})(?:[ T](\\d{2}):(\\d{2})(?::(\\d{2}))?)?.*")

    /** Unix seconds of an Int timestamp, a numeric string, a date string or {"date": "..."}. */
    private fun seconds(value: JsonElement?, zone: ZoneId): Long? {
        if (value == null || value.isJsonNull) return null
        if (value.isJsonObject) return seconds(value.asJsonObject.get("date"), zone)
        if (!value.isJsonPrimitive) return null
        val p = value.asJsonPrimitive
        if (p.isNumber) return p.asLong
        val s = p.asString.trim()
        s.toLongOrNull()?.let { return it }
        val m = dateTimeText.matcher(s)
        if (!m.matches()) return null
        val day = LocalDate.parse(m.group(1))
        val time = if (m.group(2) != null)
            LocalTime.of(m.group(2).toInt(), m.group(3).toInt(), m.group(4)?.toInt() ?: 0) else LocalTime.MIDNIGHT
        return LocalDateTime.of(day, time).atZone(zone).toEpochSecond()
    }

    private fun startOfDay(epochSeconds: Long, zone: ZoneId): Long =
        java.time.Instant.ofEpochSecond(epochSeconds).atZone(zone).toLocalDate().atStartOfDay(zone).toEpochSecond()

    private fun endOfDayOffset(epochSeconds: Long, zone: ZoneId): Long {
        val day = java.time.Instant.ofEpochSecond(epochSeconds).atZone(zone).toLocalDate()
        return day.plusDays(1).atStartOfDay(zone).toEpochSecond() - day.atStartOfDay(zone).toEpochSecond() - 1
    }

    // ------------------------------------------------------------------------------------------
    // Placeholders

    private const val OFFSET = "([+-]\\s*\\d+)?(?:T(\\d{1,2}):(\\d{2}))?"
    private val quotedDay = Pattern.compile("\"\\{DAY$OFFSET\\}\"")
    private val bareDay = Pattern.compile("\\{DAY$OFFSET\\}")
    private val dateToken = Pattern.compile("\\{DATE$OFFSET\\}")
    private val dateFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ROOT)

    private fun substitute(text: String): String {
        var t = text.replace("{BASE}", base)
        t = replaceAll(t, quotedDay) { epochOf(it).toString() }
        t = replaceAll(t, bareDay) { epochOf(it).toString() }
        t = replaceAll(t, dateToken) { dateFormat.format(localOf(it)) + ".000000" }
        return t
    }

    private fun localOf(m: Matcher): LocalDateTime {
        val days = m.group(1)?.replace(" ", "")?.removePrefix("+")?.toLong() ?: 0L
        val time = if (m.group(2) != null) LocalTime.of(m.group(2).toInt(), m.group(3).toInt()) else LocalTime.MIDNIGHT
        return LocalDate.now(ZoneId.systemDefault()).plusDays(days).atTime(time)
    }

    private fun epochOf(m: Matcher): Long = localOf(m).atZone(ZoneId.systemDefault()).toEpochSecond()

    private fun replaceAll(text: String, pattern: Pattern, value: (Matcher) -> String): String {
        val m = pattern.matcher(text)
        val sb = StringBuffer()
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(value(m)))
        m.appendTail(sb)
        return sb.toString()
    }

    // ------------------------------------------------------------------------------------------
    // Query strings and forms

    private fun parseQuery(raw: String?): Map<String, List<String>> = formValues(raw ?: "")

    private fun formValues(raw: String): Map<String, List<String>> {
        val out = LinkedHashMap<String, MutableList<String>>()
        for (part in raw.split('&')) {
            if (part.isEmpty()) continue
            val i = part.indexOf('=')
            val key = decode(if (i < 0) part else part.substring(0, i)).trim()
            val value = if (i < 0) "" else decode(part.substring(i + 1))
            out.getOrPut(key) { ArrayList() }.add(value)
        }
        return out
    }

    private fun Map<String, List<String>>.first(key: String): String? = this[key]?.firstOrNull()

    private fun decode(s: String): String = try {
        URLDecoder.decode(s, "UTF-8")
    } catch (e: IllegalArgumentException) {
        s
    }

    // ------------------------------------------------------------------------------------------
    // A solid 8x8 PNG for each image name, in one of these colours (picked by the name), built by hand:
    // signature, IHDR, IDAT, IEND.

    private val IMAGE_COLOURS = listOf(0xC0504D, 0x4F81BD, 0x9BBB59, 0x8064A2, 0x4BACC6, 0xF79646, 0x2E7D6B, 0xB5895A, 0xD16BA5)

    private fun image(name: String): ByteArray =
        IMAGE_COLOURS[Math.floorMod(name.hashCode(), IMAGE_COLOURS.size)].let { png(8, 8, it shr 16, it shr 8 and 0xFF, it and 0xFF) }

    private fun png(width: Int, height: Int, r: Int, g: Int, b: Int): ByteArray {
        val pixels = ByteArrayOutputStream()
        for (y in 0 until height) {
            pixels.write(0) // filter type: none
            for (x in 0 until width) {
                pixels.write(r); pixels.write(g); pixels.write(b)
            }
        }
        val compressed = ByteArrayOutputStream()
        DeflaterOutputStream(compressed).use { it.write(pixels.toByteArray()) }

        val header = ByteArrayOutputStream()
        DataOutputStream(header).apply {
            writeInt(width); writeInt(height)
            writeByte(8)  // bit depth
            writeByte(2)  // colour type: RGB
            writeByte(0); writeByte(0); writeByte(0) // compression, filter, interlace
        }

        val out = ByteArrayOutputStream()
        val data = DataOutputStream(out)
        data.write(byteArrayOf(0x89.toByte(), 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A))
        chunk(data, "IHDR", header.toByteArray())
        chunk(data, "IDAT", compressed.toByteArray())
        chunk(data, "IEND", ByteArray(0))
        data.flush()
        return out.toByteArray()
    }

    private fun chunk(out: DataOutputStream, type: String, body: ByteArray) {
        val typeBytes = type.toByteArray(Charsets.US_ASCII)
        out.writeInt(body.size)
        out.write(typeBytes)
        out.write(body)
        val crc = CRC32()
        crc.update(typeBytes)
        crc.update(body)
        out.writeInt(crc.value.toInt())
    }
}

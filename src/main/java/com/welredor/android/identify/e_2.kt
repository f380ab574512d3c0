package com.welredor.android.identify

import app.identify.AliasInsertCallable
import com.google.android.gms.internal.cast.ResponseCodes
import com.welredor.android.identify.api.IdentifyApi
import identify.alias.AliasDaoImpl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * The SDK's alias repository: the alias store ([a]). A set alias is stored 'UNPUBLISHED' and
 * [publish] sends those to the back end, which marks them 'PUBLISHED' (or 'INVALID' when refused).
 */
class e_2(@JvmField val a: AliasDaoImpl) {

    /** Stores the alias under [tag], or removes it when [identity] is null. */
    fun store(tag: String, identity: String?) {
        if (identity == null) a.clear(tag) else AliasInsertCallable(this, tag, identity, emptyMap<String, Any>()).call()
    }

    fun publish(api: IdentifyApi, userId: String) {
        val aliases = a.unpublished()
        if (aliases.isEmpty()) return
        val body = JSONArray(aliases.map {
            JSONObject().put("userId", userId).put("tag", it.tag).put("identity", it.identity).put("properties", JSONObject(it.properties))
        }).toString()
        val response = api.publishAliases(body.toRequestBody("application/json".toMediaType())).execute()
        response.body()?.close()
        val status = when {
            response.isSuccessful -> "PUBLISHED"
            ResponseCodes.shouldDiscard(response.code()) -> "INVALID"
            else -> return
        }
        aliases.forEach { a.setStatus(it.tag, it.identity, status) }
    }
}

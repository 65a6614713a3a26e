package com.instabug.library.model.v3Session

import org.json.JSONObject

/** One feature's data attached to a V3 session. */
data class IBGSessionData(val featureKey: String, val data: JSONObject)

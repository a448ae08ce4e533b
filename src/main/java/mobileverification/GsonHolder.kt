/*
 * Wraps a single Gson instance and holds no other state or behavior.
 */
package mobileverification

import com.google.gson.Gson

class GsonHolder(val gson: Gson)

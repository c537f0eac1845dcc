/*
 * Subclassing TypeToken keeps ArrayList<Subscription?>? at runtime so Gson can build that typed
 * list.
 */
package com.sydeza.paperboy.activities

import com.google.gson.reflect.TypeToken
import com.sydeza.paperboy.model.Subscription

import java.util.ArrayList

class SubscriptionListTypeToken internal constructor() : TypeToken<ArrayList<Subscription?>?>()

/*
 * Signals a successful response with empty data where null is allowed.
 */
package com.lorreno.usuallib.net

class AllowNullException :
    ApiException(ApiResultFunction.API_ALLOW_NULL_CODE)

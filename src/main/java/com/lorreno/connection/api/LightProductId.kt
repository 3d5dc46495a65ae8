package com.lorreno.connection.api

/**
 * 灯类设备的 productId，多个以逗号分隔。
 */
const val LIGHT_PRODUCTID = "8md7fsvlbxstyfdq,biekprtepjkyuorz"

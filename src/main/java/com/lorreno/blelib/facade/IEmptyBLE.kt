/*
 * Handler type that adds nothing to the common connection lifecycle.
 */
package com.lorreno.blelib.facade

interface IEmptyBLE : IBleHandler {

}

package net.melvilia

/**
 * Listener handed with a beacon request; BeaconSender does not report to it yet.
 */
interface BeaconListener

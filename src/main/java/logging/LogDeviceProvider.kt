package logging

// TEMPORARY (buy branch only, until class details lands): remove at merge.
object LogDeviceProvider {
    const val DEVICE_ID = "device"
}

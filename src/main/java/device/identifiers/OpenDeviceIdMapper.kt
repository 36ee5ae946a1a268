/*
 * Maps a service binder to an OpenDeviceIdentifierService, preferring an implementation in the
 * same process.
 */
package device.identifiers

import android.os.IBinder
import com.yandex.metrica.identifiers.impl.u_2

object OpenDeviceIdMapper : (IBinder) -> OpenDeviceIdentifierService {
    override fun invoke(binder: IBinder): OpenDeviceIdentifierService {
        // reading this field initializes u_2
        u_2.a
        val local = binder.queryLocalInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService")
        // Otherwise wraps the binder in a proxy for calls across processes.
        return if (local is OpenDeviceIdentifierService) local else OpenDeviceIdentifierServiceProxy(binder)
    }
}

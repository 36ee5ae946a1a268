/*
 * Turns a service binder into a YandexAdvIdInterface through the AIDL stub's asInterface.
 */
package device.identifiers

import android.os.IBinder
import com.yandex.metrica.identifiers.impl.YandexAdvIdInterface

object AdvIdInterfaceMapper : (IBinder) -> YandexAdvIdInterface {
    override fun invoke(binder: IBinder): YandexAdvIdInterface = YandexAdvIdInterface.Stub.asInterface(binder)
}

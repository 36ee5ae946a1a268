package app.di

import kotlin.reflect.KClass
import names.ClassNameCache
import qualifier.Qualifier

/**
 * Фабрика строковых ключей.
 *
 * Ключ имеет формат: "ClassName:QualifierValue:ScopeQualifier".
 */
object KeyFactory {
    /**
     * Создаёт строковый ключ.
     *
     * @param clazz Класс объекта
     * @param qualifier Опциональный квалификатор; при его отсутствии в ключ попадает пустая строка
     * @param scopeQualifier Квалификатор scope
     * @return Строковый ключ
     */
    @JvmStatic
    fun createKey(clazz: KClass<*>, qualifier: Qualifier?, scopeQualifier: Qualifier): String {
        // A null qualifier and a qualifier whose value is empty give the same key, so the two
        // cannot be told apart by key.
        val qualifierValue = qualifier?.value ?: ""
        return "${ClassNameCache.getName(clazz)}:$qualifierValue:$scopeQualifier"
    }
}

package ru.mimevan.data.ordering

/**
 * Звонок оператора для пункта выдачи: off — не предлагается, checked/unchecked — галочка
 * показана включённой/выключенной. Имена констант совпадают со строками сервера.
 */
enum class OperatorCallRequired { off, checked, unchecked }

/*
 * Maps numeric server error codes to enum entries and each entry to a message string resource.
 * fromInteger turns a received code into an entry. stringRes then resolves that entry's code to a
 * string id at runtime, so a new message only needs a matching string resource.
 */
package ru.mimevan.data

import android.content.Context

import androidx.annotation.StringRes

import com.google.gson.annotations.SerializedName
import com.tallebex.mimevan.android.R

enum class ServErrorType(@SerializedName("error_id") private val value: Int = 0) {
    /**
     * Returned by fromInteger for any code that no entry carries, including 0.
     */
    UNKNOWN(-1),

    ONE_OF_PARAMETERS_NOT_SET(0x01),
    CLIENT_ID_OR_CLIENT_SECRET_ERROR(0x02),
    LOGIN_PASSWORD_JSON_ARRAY_STRUCTURE_ERROR(0x03),
    WRONG_LOGIN_OR_PASSWORD(0x04),
    REFRESH_TOKEN_NOT_EXIST(0x05),

    WRONG_ACCESS_TOKEN(0x06),
    USER_NAME_NOT_SET(0x07),
    EMAIL_NOT_SET(0x08),
    EMAIL_NOT_VALID(0x09),
    USER_ALREADY_EXIST(0x0a),

    USER_NOT_EXIST(0x0b),
    PHONE_NUM_NOT_SET(0x0c),
    PASSWORD_NOT_SET_OR_LESS_THAN_5_SYMBOLS(0x0d),
    TOWN_CODE_NOT_SET(0x0e),
    REGION_CODE_NOT_SET(0x0f),

    DELIVERY_TYPE_NOT_SET(0x10),
    DELIVERY_ADRESS_NOT_SET_OR_LESS_THAN_4_SYMBOLS(0x11),
    PAYMENT_TYPE_NOT_SET(0x12),
    TRANSPORT_COMPANY_ID_ERROR(0x13),
    GOODS_ARRAY_ERROR(0x14),

    QUANTITY_FIELD_GOODS_ARRAY_ERROR(0x15),
    PRODUCT_ID_FIELD_GOODS_ARRAY_ERROR(0x16),
    SECOND_NAME_NOT_SET(0x17),
    PATRONYMIC_NAME_NOT_SET(0x18),
    TOWN_NAME_NOT_SET(0x19),

    PRODUCT_IS_ALREADY_RATED(0x1a),

    ERR_42(42),
    ERR_43(43),
    ERR_44(44),
    ERR_45(45),
    ERR_46(46),

    ERR_47(47),
    ERR_48(48),
    ERR_49(49),
    ERR_50(50),

    ERR_27(27),
    ERR_28(28),
    ERR_29(29),
    ERR_32(32),

    ERR_100(100),
    ERR_101(101),
    ERR_102(102),
    ERR_103(103),
    ERR_104(104),

    ERR_105(105),
    ERR_106(106),
    ERR_107(107),
    ERR_108(108),
    ERR_109(109),

    ERR_110(110),
    ERR_111(111),
    ERR_112(112),
    ERR_113(113),
    ERR_114(114),

    ERR_115(115),
    ERR_116(116),
    ERR_117(117),
    ERR_118(118),
    ERR_119(119),

    ERR_120(120),
    ERR_121(121);

    companion object {
        /**
         * Scans all entries in a line; the codes are distinct, so at most one matches. Example:
         * 0x0d (13) gives PASSWORD_NOT_SET_OR_LESS_THAN_5_SYMBOLS, while 33 gives UNKNOWN.
         */
        fun fromInteger(code: Int): ServErrorType {
            return values()
                    .firstOrNull { it.value == code }
                    ?: UNKNOWN
        }
    }

    // Looks up the "s_err_<code>" string resource, falling back to the generic error text.
    @StringRes
    fun stringRes(ctx: Context): Int {
        // The code is written in decimal, so USER_ALREADY_EXIST (0x0a) looks up s_err_10 and
        // UNKNOWN looks up s_err_-1.
        val id = ctx.resources.getIdentifier("s_err_$value",
                "string",
                ctx.packageName)

        // getIdentifier returns 0 when no resource with that name and type exists in the package.
        return if (id == 0) {
            R.string.server_unknown_error
        } else {
            id
        }
    }

}

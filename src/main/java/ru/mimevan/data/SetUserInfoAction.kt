/*
 * Two constants naming kinds of user-info update: change_info and change_pass.
 */
package ru.mimevan.data

enum class SetUserInfoAction {

    change_info,
    change_pass
}

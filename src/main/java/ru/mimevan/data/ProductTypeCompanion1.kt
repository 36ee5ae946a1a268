package ru.mimevan.data

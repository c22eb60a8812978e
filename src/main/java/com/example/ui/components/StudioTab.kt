/*
 * Fixed set of studio tabs; declaration order sets each constant's ordinal.
 */
package com.example.ui.components

enum class StudioTab { SETTINGS, HOME, FOLDERS }

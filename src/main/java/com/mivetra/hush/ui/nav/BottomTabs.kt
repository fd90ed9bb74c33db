/*
 * Sets the tab order to Chats, then Calls, then Settings, unlike the declaration order.
 */
package com.mivetra.hush.ui.nav

val bottomTabs = listOf(BottomTab.Chats, BottomTab.Calls, BottomTab.Settings)

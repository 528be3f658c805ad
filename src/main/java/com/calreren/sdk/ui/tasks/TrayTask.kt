package com.calreren.sdk.ui.tasks

/** What the tray renderer does with a scene it loaded: show it in the tray ([Toggle]) or swap the tray's scene ([SceneUpdate]). */
sealed class TrayTask

/** The tray keeps its size and edge and shows the new scene. */
object SceneUpdate : TrayTask()

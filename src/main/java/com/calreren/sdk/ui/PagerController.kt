package com.calreren.sdk.ui

/** What turns a pager's view to a page: the box's page was set (by an action or a script). */
interface PagerController {
    fun setCurrentPage(currentPage: Int)
}

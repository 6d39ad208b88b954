package com.obmeren.obd.ui.model.page

import androidx.fragment.app.Fragment

/**
 * One pager page: its tab title and the fragment shown under it.
 */
class PageHelper(val title: String, val fragment: Fragment)

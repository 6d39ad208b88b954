/*
 * A text view that hides itself on each tap and then either asks a registered callback to request
 * a permission or, from the third tap on, opens the system settings page for this app. All three
 * constructors route through init, which installs the click handler with super.setOnClickListener.
 * The overridden setOnClickListener ignores outside listeners, so that handler cannot be replaced.
 */
package com.obmeren.obd.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

class GrantPermissionMessageView : AppCompatTextView
{
    constructor(context: Context) : super(context)
    {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)
    {
        init(attrs, defStyle)
    }

    interface RequestPermissionCallback
    {
        fun requestPermission()
    }

    private var requestPermissionCallback: RequestPermissionCallback? = null

    private var clickCount = 0

    private val CLICK_COUNT_THRESHOLD = 3

    private fun init(attrs: AttributeSet?, defStyle: Int)
    {
        super.setOnClickListener{
            // The count lives only in this view instance. Taps 1 and 2 go to the callback. Tap 3
            // and every later tap open settings, since 3 is not below the threshold.
            clickCount++

            visibility = View.GONE

            if(clickCount < CLICK_COUNT_THRESHOLD)
            {
                // If no callback has been set, the tap only hides the view.
                requestPermissionCallback?.requestPermission()
            }
            else
            {
                showSystemAppSettings()
            }
        }
    }

    fun setRequestPermissionCallback(requestPermissionCallback: RequestPermissionCallback)
    {
        this.requestPermissionCallback = requestPermissionCallback
    }

    private fun showSystemAppSettings()
    {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // A "package" URI with this app's own package name selects its details page.
        val uri = Uri.fromParts("package", context.packageName, null)
        intent.data = uri
        context.startActivity(intent)
    }

    override fun setOnClickListener(l: OnClickListener?)
    {
        // do nothing
    }
}

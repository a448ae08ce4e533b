package app.core.main

import android.view.View
import androidx.databinding.DataBinderMapper
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import app.core.main.databinding.CellSlideCalendarLastPageBinding
import com.ixritra.android.R

/**
 * The data binding mapper of this module's layouts (what the data binding compiler would make for
 * it; no generator runs here): the calendar slide editor's last page.
 */
class DataBinderMapperImpl : DataBinderMapper() {

    override fun getDataBinder(bindingComponent: DataBindingComponent?, view: View, layoutId: Int): ViewDataBinding? =
        if (layoutId == R.layout.cell_slide_calendar_last_page) CellSlideCalendarLastPageBinding(view) else null

    override fun getDataBinder(bindingComponent: DataBindingComponent?, views: Array<View>, layoutId: Int): ViewDataBinding? = null

    override fun getLayoutId(tag: String?): Int =
        if (tag == "layout/cell_slide_calendar_last_page_0") R.layout.cell_slide_calendar_last_page else 0
}

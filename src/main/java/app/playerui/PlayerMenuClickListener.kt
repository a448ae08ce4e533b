/*
 * Builds and shows a popup menu on every click. The menu model and anchor view come from the
 * controller, the model's items fill a vertical RecyclerView through a new PopupMenuAdapter, and a
 * content-sized PopupWindow drops down from the anchor.
 */
package app.playerui

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.menu.PlayerMenu
import app.menu.PlayerMenuItemModel
import app.popupmenu.PlayerMenuModel
import app.popupmenu.PopupMenuAdapter
import com.ixritra.android.R

class PlayerMenuClickListener(val playerController: PlayerController)
    : View.OnClickListener {
    override fun onClick(v: View?) {
        val menuModel: PlayerMenuModel = playerController.menuModel
        val anchorView: ImageView = playerController.anchorView

        val context: Context = menuModel.context
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                as LayoutInflater

        // Inflated with no parent, so the layout root's own layout parameters are not applied and
        // the PopupWindow's sizes are used instead.
        val popupView = inflater.inflate(R.layout.ayp_player_menu, null)

        val recyclerView: RecyclerView = popupView.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        val menuItems: ArrayList<PlayerMenuItemModel> = menuModel.items
        val adapter = PopupMenuAdapter(context, menuItems)
        recyclerView.adapter = adapter
        recyclerView.setHasFixedSize(true)

        val popupWindow = PopupWindow(popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        popupWindow.contentView = popupView
        popupWindow.isFocusable = true
        popupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Both offsets are minus twelve times the ayp_8dp size in pixels, which moves the popup
        // left and up from the anchor's bottom-left corner.
        popupWindow.showAsDropDown(anchorView,
                -12 * context.resources.getDimensionPixelSize(R.dimen.ayp_8dp),
                -12 * context.resources.getDimensionPixelSize(R.dimen.ayp_8dp))

        // The popup is still shown when there are no items; the empty list is only logged, tagged
        // with PlayerMenu's class name.
        if (menuItems.isEmpty()) Log.e(PlayerMenu::class.java.name,
                "The menu is empty")
    }
}

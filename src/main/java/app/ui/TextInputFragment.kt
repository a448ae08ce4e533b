/*
 * Hosts the editor's text entry field: it binds the layout, takes the editor view model from the
 * activity and fills the field from three live-data sources. The selected page's first text
 * component, or a SetUpTextForTextComponent dialog action, sets the text and moves the cursor to
 * its end. The first page's first text component supplies the label. Done sends the text on, a tap
 * outside acts as Back, and the field's focus is dropped when the view is destroyed.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import app.base.BaseFragment
import app.databinding.TextInputBinding
import app.editor.state.TextFieldAction
import com.ixritra.android.R
import com.ixritra.android.data.model.selectedPage
import com.ixritra.android.data.model.textTypeComponents
import com.ixritra.android.module.advancededitor.EditorViewModel
import unnamed.MiscUtils

class TextInputFragment : BaseFragment<TextInputBinding>() {

    /**
     * Assigned in onViewCreated only when an activity is attached; the observers and the done
     * listener read it, and reading it before assignment throws.
     */
    lateinit var editorViewModel: EditorViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_editor_text_input, container, false).apply {
            binding =
                TextInputBinding.bind(this)
        }.rootView
    }

    override fun onDestroyView() {
        when {
            // Focus is dropped before super.onDestroyView, while the view and binding still exist.
            this.binding.editorEnterTextEditText != null -> {
                toggleTextFocus(this.binding.editorEnterTextEditText, false)
            }
            view != null -> toggleTextFocus(
                requireView().findViewById<EditText>(R.id.editorEnterTextEditText),
                false
            )
        }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let { activity ->
            editorViewModel = MiscUtils.getViewModel(activity, EditorViewModel::class.java)
            editorViewModel.projectLiveData.observe(viewLifecycleOwner) {
                it.selectedPage()?.textTypeComponents?.getOrNull(DEFAULT_INDEX)?.apply {
                    binding.editorEnterTextEditText.setText(this.text)
                }?.let {
                    // The cursor goes to the end of the component's text, with null text counted
                    // as empty; a text of length 5 puts it at 5.
                    binding.editorEnterTextEditText.setSelection(it.text.orEmpty().length)
                    toggleTextFocus(binding.editorEnterTextEditText, true)
                }
            }
            // The tapped text component's text fills the field, with the cursor at its end.
            editorViewModel.dialogStateLiveData.observe(viewLifecycleOwner) { action ->
                (action as? TextFieldAction.SetUpTextForTextComponent)?.textComponentView?.text?.toString()?.let {
                    binding.editorEnterTextEditText.setText(it)
                    binding.editorEnterTextEditText.setSelection(it.length)
                }
            }
            editorViewModel.pagesLiveData.observe(viewLifecycleOwner) {
                // A missing page, component or teaser leaves the label empty.
                it.getOrNull(index=DEFAULT_INDEX)?.textTypeComponents?.getOrNull(index=DEFAULT_INDEX)
                    ?.also { textComponent ->
                        binding.labelTextView.text = textComponent.settings?.teaser ?: ""
                    }
            }
        }
        toggleTextFocus(binding.editorEnterTextEditText, true)
        binding.doneImageView.setOnClickListener(DoneClickListener(this))
        binding.outsideTextInputContainer.setOnClickListener(BackClickListener(this))
    }

    companion object {
        const val DEFAULT_INDEX: Int = 0

    }
}

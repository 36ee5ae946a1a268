/*
 * Shows the thank-you screen after feedback is sent, picking between a plain layout and one that
 * also shows the request number. The number comes from the "id" argument set by newInstance: a
 * positive value selects the numbered layout, and any other value selects the plain one. Both
 * layouts must contain a view with id button. Clicking it finishes the host activity and then
 * calls Navigator.afterFinish.
 */
package ru.mimevan.ui.feedback

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tallebex.mimevan.android.R
import navigation.Navigator
import welvevo.BaseFragment2

class FeedbackAcceptedFragment : BaseFragment2() {

    private var requestId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws when no bundle was set, so create this fragment through
        // newInstance. A bundle without "id" yields -1, which, like 0, selects the plain layout.
        requestId = requireArguments().getInt("id", -1)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return if (requestId > 0) {
            inflateAcceptedWithNumber(inflater, container, requestId)
        } else {
            inflateAcceptedView(inflater, container)
        }.apply {
            findViewById<View>(R.id.button).setOnClickListener {
                requireActivity().finish()
                Navigator.afterFinish(requireActivity())
            }
        }
    }

    private fun inflateAcceptedView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_feedback_accepted, container, false)
    }

    private fun inflateAcceptedWithNumber(inflater: LayoutInflater, container: ViewGroup?, requestId: Int): View {
        val root = inflater.inflate(R.layout.fragment_feedback_with_number_accepted, container, false)
        val paragraph = root.findViewById<TextView>(R.id.html_paragraph)
        // The string resource is parsed as HTML, so any markup in it renders as styled text
        // instead of literal tags.
        paragraph.text = Html.fromHtml(requireContext().getString(R.string.ty_page_text_2))
        val requestIdView = root.findViewById<TextView>(R.id.request_id)
        // The number is shown as plain decimal text, e.g. 1532 becomes "1532".
        requestIdView.text = requestId.toString()
        return root
    }

    companion object {

        fun newInstance(requestId: Int): FeedbackAcceptedFragment {
            val args = Bundle().apply {
                putInt("id", requestId)
            }
            return FeedbackAcceptedFragment().apply {
                arguments = args
            }
        }

    }

}

/*
 * Drives a message thread screen and three screens opened from it. MessagesThreadFragment wires
 * the recipient picker, the composer, image attachments and the growing message list to a
 * ThreadViewModel, and loads the thread on first creation. While its view lives, it holds the
 * activity's shared socket subscribed to the thread's channel and copies the activity's thread
 * events into the view model. Its report, members and attachments buttons navigate by action id
 * and pass the loaded thread and its id. The report screen, the members list and the attachments
 * list each read that id or thread from their arguments; the attachments list pages through the
 * rooms API by page number.
 */
package com.branelor.rooms.message_thread.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts.GetMultipleContents
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PageKeyedDataSource
import androidx.paging.PagedListAdapter
import app.filters.FragmentObserver
import app.filters.ObserverDispatcher
import app.main.callbacks.RoomsDestination
import app.main.callbacks.UiStateObserver
import app.observers.ValueDispatcher
import app.submitassignment.SubmitAssignmentObserver
import com.branelor.app.main.activity.MainActivity
import com.branelor.bryantx.R
import com.branelor.rooms.message_thread.ui.models.RecipientUI
import com.google.gson.Gson
import common.NavigableFragment
import dialogs.MessageDialogFragment
import kotlinx.coroutines.launch
import messagesbinding.MessagesThreadBinding
import network.roomsApi
import options.OptionsBottomSheet
import resend.ResendMessageDialog
import roomsui.EqualDiff
import roomsui.TextHolder
import roomsui.TextListAdapter
import roomsui.ThreadMembersAdapter
import roomsui.ViewsBinding
import roomsui.recycler
import selectionmodels.SelectableItem
import thread.ThreadViewModel
import threadmodels.ThreadEvent
import threadstate.MessageThread

/** A message thread, or a new one without "chatThreadId". */
class MessagesThreadFragment : Fragment() {
    /**
     * Set in onCreateView, so it must not be used before the view is created.
     */
    lateinit var binding: MessagesThreadBinding
    val viewModel: ThreadViewModel by viewModels()
    /**
     * Registered as a property initialiser, because the Activity Result API needs registration
     * before the fragment is created. The picked content URIs replace viewModel.images.
     */
    private val pickImages = registerForActivityResult(GetMultipleContents()) { viewModel.images.value = it }

    /**
     * The binding builds its views from the context rather than the inflater, and it is stored
     * here for onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        MessagesThreadBinding(requireContext()).also { binding = it }.root

    /**
     * Runs inside binding's scope, so bare names such as sendButton and messages are the binding's
     * views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = binding.run {
        // Rows show each recipient's fullName, and a tap passes that recipient to
        // viewModel.addRecipient.
        val recipients = TextListAdapter<RecipientUI>({ it.fullName }) { viewModel.addRecipient(it) }
        recipientsList.adapter = recipients
        recipientsInput.doAfterTextChanged { viewModel.query.value = it.toString() }
        attachButton.setOnClickListener { pickImages.launch("image/*") }
        // The text is read before the field is cleared, and an empty field still calls send with
        // an empty string.
        sendButton.setOnClickListener { viewModel.send(messageInput.text.toString()); messageInput.setText("") }
        // These three buttons do nothing until the thread has loaded, because open returns early
        // without one.
        reportButton.setOnClickListener { open(R.id.action_messagesThreadFragment_to_reportMessageFragment) }
        membersButton.setOnClickListener { open(R.id.action_messagesThreadFragment_to_membersFragment) }
        attachmentsButton.setOnClickListener { open(R.id.action_messagesThreadFragment_to_attachmentsFragment) }
        // Every observer below is tied to the view's lifecycle, so each one stops when the view is
        // destroyed and is added again when the view is recreated.
        val owner = viewLifecycleOwner
        viewModel.filteredRecipients.observe(owner) { recipients.submitList(it) }
        viewModel.selectedRecipients.observe(owner, FragmentObserver(this@MessagesThreadFragment, 6))
        viewModel.images.observe(owner, ObserverDispatcher(this@MessagesThreadFragment, 9))
        // Each update appends one new row at the end of messages. A tap opens the message in
        // MessageDialogFragment by event id, and a long press opens the options sheet for that row
        // and consumes the press.
        viewModel.updates.observe(owner) { event ->
            messages.addView(TextView(requireContext()).apply {
                text = event.body
                setOnClickListener { MessageDialogFragment.newInstance(event.id).show(childFragmentManager, null) }
                setOnLongClickListener { showOptions(event, this); true }
            })
        }
        // getContentIfNotHandled lets each failure show the resend dialog once, even if the
        // observer is attached again after the view is recreated. Choosing resend sends the same
        // body again.
        viewModel.sendFailed.observe(owner) { event ->
            event.getContentIfNotHandled()?.let { body ->
                ResendMessageDialog().apply { onResendMessageSelected = { viewModel.send(body) } }.show(childFragmentManager, null)
            }
        }
        // Runs only on first creation, because after a configuration change the retained view
        // model already holds the thread. A new thread has no id, so null is passed as it is.
        if (savedInstanceState == null) viewModel.load(arguments?.getString("chatThreadId"))
        // Without a thread id, return@run leaves onViewCreated here and no socket is held.
        holdSocket(arguments?.getString("chatThreadId") ?: return@run)
    }

    /** Holds the app's socket while the view lives, subscribed to the thread's events. */
    private fun holdSocket(threadId: String) {
        // The socket comes from the activity's view model. When there is none, nothing is
        // subscribed and no events are forwarded.
        val main = (requireActivity() as MainActivity).viewModel
        val socket = main.socket ?: return
        // For thread id 42 this gives {"command":"subscribe","identifier":"thread:42"}. The same
        // builder makes the matching unsubscribe command.
        fun command(name: String) = Gson().toJson(mapOf("command" to name, "identifier" to "thread:$threadId"))
        // Each holder adds one to refCount. This is paired with the release() call made when the
        // view is destroyed.
        socket.refCount++
        socket.send(command("subscribe"))
        // Every threadEvents value from the activity is copied into this view model's events for
        // as long as the view lives.
        main.threadEvents.observe(viewLifecycleOwner) { viewModel.events.value = it }
        // Unsubscribe and release run once, at the end of the view's lifecycle. A view recreated
        // later subscribes again through onViewCreated.
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) socket.run { send(command("unsubscribe")); release() }
        })
    }

    /** Runs the options the rooms API has (delete, share), then closes the sheet. */
    private fun showOptions(event: ThreadEvent, row: View) = OptionsBottomSheet().let { sheet ->
        sheet.onOptionSelected = { option ->
            lifecycleScope.launch {
                // Option 3 deletes and option 4 shares. Any other value only closes the sheet.
                when (option) {
                    // The row is removed only when the call returns a successful response. A
                    // thrown error or a failed response leaves the row in place.
                    3 -> runCatching { roomsApi.deleteMessage(event.id) }.onSuccess { if (it.isSuccessful) binding.messages.removeView(row) }
                    // Shares the message body as plain text through the system chooser.
                    4 -> startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, event.body), null))
                }
                // Dismissed in the same coroutine, after the option's work, so a delete closes the
                // sheet only after its call has ended.
                sheet.dismiss()
            }
        }
        // Shown on the child fragment manager, so the sheet belongs to this fragment.
        sheet.show(childFragmentManager, null)
    }

    /**
     * Navigates by an action id and passes the loaded thread as "thread" and its id as
     * "chatThreadId". It does nothing while the repository state holds no thread.
     */
    private fun open(action: Int) {
        val thread = viewModel.repository.state.value?.thread ?: return
        // A created new thread, shown over the main screen, is routed as from a notification first.
        if (parentFragment == null) {
            // By id: a plain pop would pop the navigation host's screen.
            parentFragmentManager.run { popBackStack(getBackStackEntryAt(backStackEntryCount - 1).id, FragmentManager.POP_BACK_STACK_INCLUSIVE) }
            (requireActivity() as MainActivity).viewModel.run { route.value = RoomsDestination.Chat(selectedRoomId, thread.id) }
        }
        // navigate runs only when the current destination defines the action. A tap that arrives
        // after the destination has changed is ignored instead of making NavController throw.
        findNavController().takeIf { it.currentDestination?.getAction(action) != null }
            ?.navigate(action, bundleOf("thread" to thread, "chatThreadId" to thread.id))
    }
}

/**
 * The arguments of the report screen: the thread that was passed as "thread".
 */
class ReportMessageFragmentArgs(val thread: MessageThread)

/** Reports a thread's message with a reason, then goes back to the thread. */
class ReportMessageFragment : NavigableFragment() {
    /**
     * lazy, so the arguments are read at first use. The thread must have been put in the bundle as
     * a Serializable, and a missing "thread" throws at the cast.
     */
    val navArgs = lazy { ReportMessageFragmentArgs(requireArguments().getSerializable("thread") as MessageThread) }
    /**
     * viewModels() gives this screen its own ThreadViewModel, separate from the thread screen's.
     */
    val viewModel: ThreadViewModel by viewModels()
    lateinit var binding: ViewsBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ViewsBinding(requireContext())
        val reason = binding.add(EditText(context))
        // The reason is read when the button is pressed, so an empty field reports an empty
        // string.
        binding.button(R.string.thread_report).setOnClickListener { viewModel.report(navArgs.value.thread, reason.text.toString()) }
        viewModel.reportState.observe(viewLifecycleOwner, SubmitAssignmentObserver(this, 13))
        observeNavigation(viewModel)
        return binding.root
    }
}

/**
 * Lists the members of the thread named by "chatThreadId".
 */
class MessagesThreadMembersFragment : Fragment() {
    val adapter = ThreadMembersAdapter()
    val members = MutableLiveData<List<RecipientUI>>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        members.observe(viewLifecycleOwner, ValueDispatcher(adapter, 6))
        // Fetched on each view creation, and a failed call leaves the list empty. A missing
        // "chatThreadId" makes the !! throw.
        lifecycleScope.launch { runCatching { roomsApi.members(requireArguments().getString("chatThreadId")!!) }.onSuccess { members.value = it } }
        return recycler(requireContext(), adapter)
    }
}

/**
 * Page keys are page numbers that start at 1. A thrown call or a null body gives an empty page,
 * and an empty page ends the list.
 */
class AttachmentsSource(private val threadId: String) : PageKeyedDataSource<Int, SelectableItem>() {
    private fun page(number: Int) = runCatching { roomsApi.attachments(threadId, number).execute().body() }.getOrNull().orEmpty()

    /**
     * The first load asks for page 1, sets no key before it and sets 2 as the next key.
     */
    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, SelectableItem>) = callback.onResult(page(1), null, 2)

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, SelectableItem>) =
        page(params.key).let { callback.onResult(it, if (it.isEmpty()) null else params.key + 1) }

    /**
     * Pages load only forward, so there is never a page before.
     */
    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, SelectableItem>) {}
}

class AttachmentsAdapter : PagedListAdapter<SelectableItem, TextHolder>(EqualDiff()) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TextHolder(parent)
    /**
     * A null item binds an empty name, and the row's tap handler does nothing.
     */
    override fun onBindViewHolder(holder: TextHolder, position: Int) = holder.bind(getItem(position)?.name.orEmpty()) {}
}

class MessagesThreadAttachmentsFragment : Fragment() {
    @JvmField val attachmentsAdapter = AttachmentsAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A missing "chatThreadId" makes the !! throw before any paging starts.
        val threadId = requireArguments().getString("chatThreadId")!!
        // Each create call builds a fresh source for the same thread, which the paging library
        // needs when a source is invalidated.
        val factory = object : DataSource.Factory<Int, SelectableItem>() {
            override fun create() = AttachmentsSource(threadId)
        }
        // 20 is the page size the paged list requests. The list is observed for the view's
        // lifetime.
        LivePagedListBuilder(factory, 20).build().observe(viewLifecycleOwner, UiStateObserver(this, 10))
        return recycler(requireContext(), attachmentsAdapter)
    }
}

/*
 * Renders a paged question feed with Jetpack Compose. ReadyView collects the Ready state's paging
 * flow into a LazyColumn that starts with a row of toggleable options, and each loaded
 * QuestionGroup becomes a QuestionView. QuestionView shows the group's message through MessageView
 * and AvatarView, lists its answers with a thumb toggle and a count, and embeds a ReplyBlock.
 * ReadyView passes down the callbacks for toggling options, clicking answers and sending replies,
 * and binds each reply to its group first. ReplyBlock keeps its own open/closed and text state and
 * calls the suspend send function from a coroutine. ActionAlert is a separate dialog driven by
 * state the caller owns.
 */
package ru.mimevan.presentation.questions

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ThumbUp
import androidx.compose.material.icons.outlined.ThumbUp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.graphics.Color
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import coil.compose.rememberAsyncImagePainter
import com.google.accompanist.flowlayout.FlowRow
import com.google.accompanist.flowlayout.MainAxisAlignment
import com.tallebex.mimevan.android.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import model.Answer
import model.MessageItem
import model.Option
import model.QuestionGroup
import ru.mimevan.presentation.questions.QuestionsViewModel.State.Ready
import theme.AppColors
import theme.appFontFamily

/**
 * Shows a one-button dialog while showDialog is true. Both states belong to the caller, so it
 * should set message before it sets showDialog to true.
 */
@Composable
fun ActionAlert(
    showDialog: MutableState<Boolean>,
    message: MutableState<String>
) {
    if (showDialog.value) {
        AlertDialog(
            onDismissRequest = { showDialog.value = false },
            confirmButton = {
                Button(onClick = {
                    showDialog.value = false
                }) {
                    Text(text = "OK")
                }
            },
            text = { Text(text = message.value, color = AppColors.Text.primary, fontSize = 16.sp) }
        )
    }
}

@Composable
fun AvatarView(avatar: Avatar, avatarSize: Dp, textSize: TextUnit) {
    // The circle clip is on the outer box, so both the loaded image and the initials fallback come
    // out round at avatarSize.
    Box(modifier = Modifier.size(avatarSize).clip(CircleShape)) {
        when (avatar) {
            is Avatar.UrlAvatar -> {
                // The painter loads the URL asynchronously, and the image fills the clipped box.
                Image(
                    painter = rememberAsyncImagePainter(avatar.url),
                    contentDescription = "avatar",
                    modifier = Modifier.fillMaxSize(),
                )
            }

            is Avatar.CarouselViewHolder -> {
                // The initials are centred on the avatar's own background colour and drawn at the
                // caller's textSize. The 2.dp bottom padding nudges the glyphs upward inside the
                // circle.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(avatar.background),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = avatar.initials, color = avatar.textColor,
                        fontSize = textSize,
                        fontFamily = appFontFamily,
                        textAlign = TextAlign.Center,
                        modifier = Modifier
                            .wrapContentSize()
                            .padding(
                                bottom = 2.dp,
                            )
                    )
                }
            }

            else -> {}
        }

    }
}


/**
 * Draws an avatar with a bold title and a subtitle beside it, then a body text below. The body
 * comes from the text parameter, not from message, so the same MessageItem layout serves both a
 * question (group title) and an answer (answer text).
 */
@Composable
fun MessageView(
    message: MessageItem,
    text: String,
    avatarSize: Dp,
    textSize: TextUnit,
    spaceWidth: Dp = 16.dp
) {
    Column {
        Row {
            // The size and text size are passed through unchanged. QuestionView uses 38.dp/22.sp
            // for the question and 26.dp/15.sp for each answer.
            AvatarView(
                avatar = message.avatar,
                avatarSize,
                textSize
            )
            Spacer(modifier = Modifier.size(spaceWidth))
            Column {
                Text(
                    text = message.title,
                    color = AppColors.Text.primary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(text = message.subtitle, color = AppColors.Text.secondary, fontSize = 12.sp)
            }
        }
        Spacer(modifier = Modifier.size(8.dp))
        Text(text = text, color = AppColors.Text.primary, fontSize = 15.sp)
    }

}


/**
 * Renders one question group: the question message, a reply entry, and, if there are any, its
 * answers indented behind a vertical rule. Answer clicks and reply sends go to the callbacks, so
 * this composable changes no data itself.
 */
@Composable
fun QuestionView(
    group: QuestionGroup,
    canReply: () -> Boolean,
    onAnswerClick: (Answer) -> Unit,
    send: suspend (String) -> Boolean
) {
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp)) {
        MessageView(group.message, group.title, 38.dp, 22.sp)
        // The group's message title is used as the reply prefix. For a title "Anna", the field
        // opens holding "Anna, ".
        ReplyBlock(
            text = group.message.title,
            canReply = canReply,
            send
        )

        if (group.answers.isNotEmpty()) {
            // IntrinsicSize.Min makes the row as tall as its tallest child, here the answers
            // column. This gives the divider's fillMaxHeight a bounded height to fill inside the
            // lazy list.
            Row(
                modifier = Modifier
                    .padding(start = 16.dp)
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min),
            ) {
                Divider(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(1.dp)
                )
                Spacer(modifier = Modifier.size(16.dp))
                Column(modifier = Modifier.fillMaxWidth()) {
                    group.answers.forEach { answer ->
                        MessageView(answer.message, answer.text, 26.dp, 15.sp)
                        Spacer(modifier = Modifier.size(6.dp))
                        // The whole thumb-and-count row is the click target, aligned to the end of
                        // the answer column, and it hands the clicked Answer to the caller.
                        Row(
                            modifier = Modifier
                                .align(Alignment.End)
                                .clickable { onAnswerClick(answer) },
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Selected answers get the filled thumb in the active colour, and the
                            // rest get the outlined thumb in gray. The icon changes only when a
                            // new Answer with a different selected value is composed.
                            val (ic, tint) = if (answer.selected) {
                                Icons.Filled.ThumbUp to AppColors.active
                            } else {
                                Icons.Outlined.ThumbUp to Color.Gray
                            }
                            Icon(
                                imageVector = ic,
                                contentDescription = "thumb icon",
                                modifier = Modifier
                                    .padding(horizontal = 8.dp)
                                    .size(22.dp),
                                tint = tint
                            )

                            Text(
                                text = answer.count.toString(),
                                fontSize = 14.sp,
                                fontFamily = appFontFamily
                            )
                            Spacer(modifier = Modifier.size(8.dp))
                        }
                        Spacer(modifier = Modifier.size(16.dp))
                    }
                }
            }
        }
        Spacer(modifier = Modifier.size(24.dp))

    }
}

/**
 * Lays out the question feed: an option selector as the first lazy item, then one QuestionView per
 * loaded paging item, then loading and error rows that depend on the paging load state.
 */
@Composable
fun ReadyView(
    list: List<Option>,
    state: Ready,
    submitReply: suspend (QuestionGroup, String) -> Boolean,
    canReply: () -> Boolean,
    onAnswerClick: (Answer) -> Unit,
    onOptionToggle: (Option) -> Unit
) {

    // collectAsLazyPagingItems ties the paging flow to composition. Reading pagingItems[idx] below
    // is also what triggers loading of further pages.
    val pagingItems = state.pages.collectAsLazyPagingItems()
    var itemsEmpty by remember { mutableStateOf(false) }
    // The effect is keyed on itemCount, so any change in count cancels the running effect and
    // starts a new one. If a page arrives 150ms after an empty start, the pending delay is
    // cancelled, the new effect sets itemsEmpty to false, and the placeholder never flashes.
    LaunchedEffect(pagingItems.itemCount) {

        // Show the empty placeholder only if the list is still empty after a short delay
        if (pagingItems.itemCount == 0) {
            delay(200)
            itemsEmpty = true

        } else {
            itemsEmpty = false
        }
    }
    if (itemsEmpty) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text(text = "Вопросов нет", fontSize = 22.sp)
        }
    }
    rememberCoroutineScope()
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(
            horizontal = 16.dp,
            vertical = 16.dp
        )
    ) {
        item {
            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                mainAxisAlignment = MainAxisAlignment.SpaceEvenly
            ) {
                // Each option is a radio button with a label. The row click and the radio click
                // both call onOptionToggle, so how selection works is left to the caller.
                list.forEach { option ->
                    Row(
                        modifier = Modifier.clickable {
                            onOptionToggle(option)
                        },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        RadioButton(
                            selected = option.selected,
                            onClick = { onOptionToggle(option) },
                            modifier = Modifier.size(32.dp)
                        )

                        Text(text = option.text, fontSize = 13.sp)

                    }
                }
            }
        }
        // A null entry is a placeholder for an item that has not loaded yet and renders nothing.
        // The send lambda captures this item, so ReplyBlock's text goes to submitReply with the
        // right group.
        items(pagingItems.itemCount) { idx ->
            pagingItems[idx]?.also { item ->
                QuestionView(
                    group = item,
                    canReply = canReply,
                    { onAnswerClick(it) },
                    send = { text -> submitReply(item, text) },
                )
            }
        }
        // The spinner is added as an item after the loaded rows, so during a refresh it appears
        // below any items already shown.
        if (pagingItems.loadState.refresh == LoadState.Loading) {
            item {
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            }
        }
        // An append error is shown as the raw toString of the load state, in its own item at the
        // end of the list.
        if (pagingItems.loadState.append is LoadState.Error) {
            item {
                Box(modifier = Modifier.fillMaxSize()) {
                    Text(text = pagingItems.loadState.append.toString())
                }
            }
        }
        item { Spacer(modifier = Modifier.size(16.dp)) }

    }
}


/**
 * Shows a reply link that opens an animated text field with cancel and send buttons. Its state is
 * remembered per call site, so a row that leaves composition in the lazy list loses any text typed
 * into it.
 */
@Composable
fun ReplyBlock(
    text: String,
    canReply: () -> Boolean,
    onSend: suspend (String) -> Boolean
) {
    // The prefix is built from text on every recomposition, but replyText keeps its first
    // remembered value until a successful send resets it.
    val startText = "$text, "
    var showReplyField by remember {
        mutableStateOf(false)
    }
    var replyText by remember {
        mutableStateOf(startText)
    }
    val scope = rememberCoroutineScope()
    Box {
        if (!showReplyField) {
            Text(
                text = stringResource(R.string.reply_question),
                color = AppColors.accent,
                fontWeight = FontWeight.Bold,
                modifier = Modifier
                    .padding(
                        start = 0.dp,
                        end = 0.dp,
                        top = 8.dp,
                        bottom = 16.dp
                    )
                    .clickable {
                        // canReply is checked only when the field is opened. Sending does not
                        // check it again.
                        if (canReply()) {
                            showReplyField = true
                        }
                    })
        }
        AnimatedVisibility(
            visible = showReplyField,
            enter = expandVertically() + fadeIn(),
            exit = shrinkVertically() + fadeOut()
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 0.dp,
                        end = 0.dp,
                        top = 8.dp,
                        bottom = 16.dp
                    )
            ) {

                TextField(
                    value = replyText,
                    onValueChange = { replyText = it },
                    modifier = Modifier
                        .heightIn(max = 75.dp)
                        .fillMaxWidth(),
                    keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences)
                )
                Row(
                    horizontalArrangement = Arrangement.End,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // Cancel hides the field but leaves replyText as it is, so reopening shows the
                    // unsent text.
                    Button(
                        onClick = { showReplyField = false },
                        colors = ButtonDefaults.buttonColors(backgroundColor = AppColors.buttonSecondary)
                    ) {
                        Text(text = "Отмена")
                    }
                    Button(
                        onClick = {
                            scope.launch {
                                if (onSend(replyText)) {
                                    replyText = startText
                                    showReplyField = false
                                }
                            }
                        }, enabled = replyText.isNotBlank()
                    ) {
                        Text(text = "Отправить")
                    }
                }
            }
        }
    }

}

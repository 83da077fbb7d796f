/*
 * Themed switch composables: a plain switch and a labeled variant with the off label on its left
 * and the on label on its right. The labeled row handles taps itself by inverting the checked
 * value and calls the same callback the inner switch uses. Accessibility services see the row as
 * one switch whose state is read out as a label.
 */
package nl.elviza.coreui.composables.widgets

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.dp
import nl.elviza.coreui.R
import nl.elviza.coreui.theme.RijksTheme

@Composable
fun RijksSwitch(checked: Boolean, onCheckedChange: (Boolean) -> Unit, modifier: Modifier = Modifier) {
    Switch(checked = checked, onCheckedChange = onCheckedChange, modifier = modifier,
        colors = SwitchDefaults.colors(uncheckedThumbColor = SwitchDefaults.colors().checkedThumbColor)
    )
}

@Composable
fun RijksLabeledSwitch(checked: Boolean, onCheckedChange: (Boolean) -> Unit, labelOff: String, labelOn: String) {
    Row(
        modifier = Modifier
            .clickable { onCheckedChange(!checked) }
            .semantics(mergeDescendants = true) {
                role = Role.Switch
                // Screen readers announce labelOff when unchecked and labelOn when checked.
                stateDescription = if (checked == false) labelOff else labelOn
            },
        horizontalArrangement = Arrangement.Absolute.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Clearing each child's semantics stops the labels and switch being read separately; only
        // the row's merged node is announced.
        SwitchLabel(labelOff, modifier = Modifier.clearAndSetSemantics { })
        RijksSwitch(checked, onCheckedChange, modifier = Modifier.clearAndSetSemantics { })
        SwitchLabel(labelOn, modifier = Modifier.clearAndSetSemantics { })
    }
}

@Composable
fun SwitchLabel(label: String, modifier: Modifier = Modifier) {
    val color = colorResource(R.color.text_on_dark)

    Text(
        text = label,
        modifier = modifier,
        color = color,
        style = RijksTheme.typography.bodyBold
    )
}

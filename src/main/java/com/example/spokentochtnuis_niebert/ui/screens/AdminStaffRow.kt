/*
 * Renders one staff member as a row showing their name and role, with edit and delete icon
 * buttons. The buttons change nothing themselves: they put the staff user into state the caller
 * passes in and raise a dialog flag, so the caller decides what the dialogs do.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.spokentochtnuis_niebert.data.User

@Composable
fun AdminStaffRow(
    staff: User,
    userToEdit: MutableState<User?>,
    showDialog: MutableState<Boolean>,
    userToDelete: MutableState<User?>,
    showDeleteDialog: MutableState<Boolean>
) {
    Row(
        modifier = Modifier
            .padding(16.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1f gives the text column all the width the icon buttons leave, so long names stay
        // beside the buttons instead of pushing them out.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = staff.fullName, color = Color.White, fontWeight = FontWeight.Bold)
            Text(text = staff.role.name, color = Color.LightGray, fontSize = 12.sp)
        }
        Row {
            // Both states are set in one click, so the dialog opened by showDialog already finds
            // this user in userToEdit.
            IconButton(onClick = { userToEdit.value = staff; showDialog.value = true }) {
                Icon(
                    Icons.Default.Edit,
                    contentDescription = "Bewerk",
                    tint = Color.White
                )
            }
            // Works like the edit button, but with the delete pair of states.
            IconButton(onClick = { userToDelete.value = staff; showDeleteDialog.value = true }) {
                Icon(
                    Icons.Default.Delete,
                    contentDescription = "Verwijder",
                    tint = Color.Red
                )
            }
        }
    }
}

/*
 * Turns the tasks screen into a callable navigation destination. During composition, invoke reads
 * the current task list, user list and logged-in user from shared State holders. It wraps each
 * TaskViewModel operation in a typed lambda and hands everything to TasksScreen with showAllTasks
 * set to false. Status changes, subtask toggles, edits, deletions and new tasks travel back
 * through those lambdas to the view model, and Back pops the stack.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.spokentochtnuis_niebert.data.SubTask
import com.example.spokentochtnuis_niebert.data.Task
import com.example.spokentochtnuis_niebert.data.TaskStatus
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.ui.screens.TasksScreen

class SharedAppTasksContent(
    private val taskViewModel: TaskViewModel,
    private val navController: NavHostController,
    private val tasks: State<List<Task>>,
    private val users: State<List<User>>,
    private val loggedInUser: State<User?>
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Reading each .value here registers the state with Compose, so changes to tasks, users or
        // login recompose this destination with fresh lists.
        val taskList: List<Task> = tasks.value
        val userList: List<User> = users.value
        val currentUser: User? = loggedInUser.value
        // With no logged-in user the screen gets an empty string instead of null, so after a
        // logout currentUsername is "".
        val currentUsername: String = currentUser?.username ?: ""
        
        val onUpdateTaskStatus: (String, TaskStatus) -> Unit = { taskId, newStatus -> 
            taskViewModel.updateTaskStatus(taskId, newStatus) 
        }
        val onToggleSubtask: (String, Int, Boolean) -> Unit = { taskId, subtaskIndex, checked -> 
            taskViewModel.toggleSubtask(taskId, subtaskIndex, checked) 
        }
        val onDeleteTask: (String) -> Unit = { taskId -> 
            taskViewModel.deleteTask(taskId) 
        }
        // The five strings are positional (title, description, assignedTo, deadline, category) in
        // the order addTask takes them, so reordering either side silently swaps fields.
        val onAddTask: (String, String, String, String, String, List<SubTask>) -> Unit = { title, description, assignedTo, deadline, category, subtasks -> 
            taskViewModel.addTask(title, description, assignedTo, deadline, category, subtasks) 
        }
        val onUpdateTask: (Task) -> Unit = { task -> 
            taskViewModel.updateTask(task) 
        }
        // popBackStack returns a Boolean, which the lambda drops to fit its () -> Unit type.
        val onBack: () -> Unit = { navController.popBackStack() }
        
        // showAllTasks is fixed to false, so this destination always opens the screen in that
        // mode, and username is the only identity passed.
        TasksScreen(
            tasks = taskList,
            users = userList,
            username = currentUsername,
            showAllTasks = false,
            onStatusChange = onUpdateTaskStatus,
            onSubtaskToggle = onToggleSubtask,
            onDeleteTask = onDeleteTask,
            onAddTask = onAddTask,
            onUpdateTask = onUpdateTask,
            onBack = onBack
        )
    }
}

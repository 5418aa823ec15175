/*
 * Category tree node with id, display name and nested child nodes, which default to empty.
 */
package app.filters.category

data class FilterTreeItem(val id:String, val name:String, val children:List<FilterTreeItem> = listOf())

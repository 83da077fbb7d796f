package nl.elviza.core.navigation

// Every primary navigation tab needs its own container, identified by its id.
enum class NavigationContainer(val id: Int) {
    TOUR(0x1),
    GOTO(0x2),
    SEARCH_BY_NUMBER(0x3),
    HELP(0x4),
    FOR_YOU(0x5);

    companion object {
        fun getForId(id: Int): NavigationContainer {
            // Throws NoSuchElementException when no container has the given id.
            return entries.first { it.id == id }
        }
    }
}

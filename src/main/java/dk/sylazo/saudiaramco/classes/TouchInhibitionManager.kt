/*
 * Process-wide registry of objects that currently block touch input; touch is allowed only while
 * none holds a block.
 */
package dk.sylazo.saudiaramco.classes

class TouchInhibitionManager {
    companion object {
        val instance: TouchInhibitionManager = TouchInhibitionManager()
    }
    
    private var inhibitorHashSet: HashSet<Any> = HashSet()
    
    fun isTouchAllowed(): Boolean {
        return inhibitorHashSet.isEmpty()
    }
    
    /**
     * The set ignores duplicates, so one unInhibitTouch undoes repeated calls from the same
     * sender.
     */
    fun inhibitTouch(sender: Any) {
        inhibitorHashSet.add(sender)
    }

    fun unInhibitTouch(sender: Any) {
        inhibitorHashSet.remove(sender)
    }
}

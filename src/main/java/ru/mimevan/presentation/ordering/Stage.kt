/*
 * Ten data-free singleton stages; because the class is sealed, a when over them can be exhaustive
 * without an else branch.
 */
package ru.mimevan.presentation.ordering

sealed class Stage {
     object StageOne : Stage()
     object StageTwo : Stage()
     object StageThree : Stage()
     object StageFour : Stage()
     object StageFive : Stage()
     object StageSix : Stage()
     object StageSeven : Stage()
     object StageEight : Stage()
     object StageNine : Stage()
     object StageTen : Stage()
}

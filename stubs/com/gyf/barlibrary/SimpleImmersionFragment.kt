package com.gyf.barlibrary

/** Stand-in for the old barlibrary fragment base: the served immersionbar-components 3.2.2 one. */
typealias SimpleImmersionFragment = com.gyf.immersionbar.components.SimpleImmersionFragment

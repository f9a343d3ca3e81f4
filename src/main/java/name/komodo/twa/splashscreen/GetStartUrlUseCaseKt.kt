package name.komodo.twa.splashscreen

-- Without dashboard rows the home screen is the logo (InicioFragmentTest).
DELETE FROM graficodashboard;

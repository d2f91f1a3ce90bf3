<%@page contentType="text/html" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html>
    <head><title>uploadFiles</title></head>
    <body>
        <form action="Login" method="post">
            Usuario: <input type="text" name="usua">
            Contraseña: <input type="password" name="contr">
            <input type="submit" value="Entrar">
        </form>
    </body>
</html>

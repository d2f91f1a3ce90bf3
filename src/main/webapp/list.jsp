<%@page contentType="text/html" pageEncoding="UTF-8"%>
<%@taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
    <head><title>Scripts</title></head>
    <body>
        <h1>${usu}</h1>
        <table>
            <c:forEach items="${docus}" var="py">
                <tr>
                    <td>${py.name}</td>
                    <td><a href="ListGraph?action=sele&val=${py.idpy}">Seleccionar</a></td>
                    <td><a href="Login?action=elim&val=${py.idpy}">Eliminar</a></td>
                </tr>
            </c:forEach>
        </table>
        <form action="SavePy" method="post" enctype="multipart/form-data">
            <input type="file" name="fichero">
            <input type="submit" value="Subir">
        </form>
        <a href="ListResult?action=ini">Resultados</a>
    </body>
</html>
